/*
 * Stand-in for android.arch.paging.PageKeyedDataSource (Paging 1.x), which no registry serves
 * here. Only the members the app calls, written from its callers. The stand-in PagedList only
 * appends, so loadBefore is never asked for.
 */
package android.arch.paging;

import java.util.List;

/** A DataSource whose pages carry the keys of their neighbours. */
public abstract class PageKeyedDataSource<Key, Value> extends DataSource<Key, Value> {

    public static class LoadInitialParams<Key> {
        public final int requestedLoadSize;
        public final boolean placeholdersEnabled;

        public LoadInitialParams(int requestedLoadSize, boolean placeholdersEnabled) {
            this.requestedLoadSize = requestedLoadSize;
            this.placeholdersEnabled = placeholdersEnabled;
        }
    }

    public static class LoadParams<Key> {
        public final Key key;
        public final int requestedLoadSize;

        public LoadParams(Key key, int requestedLoadSize) {
            this.key = key;
            this.requestedLoadSize = requestedLoadSize;
        }
    }

    public abstract static class LoadInitialCallback<Key, Value> {
        public abstract void onResult(List<Value> data, int position, int totalCount,
                Key previousPageKey, Key nextPageKey);

        public abstract void onResult(List<Value> data, Key previousPageKey, Key nextPageKey);
    }

    public abstract static class LoadCallback<Key, Value> {
        public abstract void onResult(List<Value> data, Key adjacentPageKey);
    }

    public abstract void loadInitial(LoadInitialParams<Key> params, LoadInitialCallback<Key, Value> callback);

    public abstract void loadBefore(LoadParams<Key> params, LoadCallback<Key, Value> callback);

    public abstract void loadAfter(LoadParams<Key> params, LoadCallback<Key, Value> callback);

    @Override
    final void dispatchLoadInitial(int requestedLoadSize, boolean placeholdersEnabled,
            final PageReceiver<Key, Value> receiver) {
        loadInitial(new LoadInitialParams<Key>(requestedLoadSize, placeholdersEnabled),
                new LoadInitialCallback<Key, Value>() {
                    @Override
                    public void onResult(List<Value> data, int position, int totalCount,
                            Key previousPageKey, Key nextPageKey) {
                        // position, totalCount and previousPageKey are dropped in this stub, so no
                        // placeholders or earlier pages follow, unlike Paging, which uses them to
                        // size the list and to load before.
                        receiver.onPage(data, nextPageKey);
                    }

                    @Override
                    public void onResult(List<Value> data, Key previousPageKey, Key nextPageKey) {
                        receiver.onPage(data, nextPageKey);
                    }
                });
    }

    @Override
    final void dispatchLoadAfter(Key key, int pageSize, final PageReceiver<Key, Value> receiver) {
        loadAfter(new LoadParams<Key>(key, pageSize), new LoadCallback<Key, Value>() {
            @Override
            public void onResult(List<Value> data, Key adjacentPageKey) {
                receiver.onPage(data, adjacentPageKey);
            }
        });
    }
}

/*
 * Stand-in for android.arch.paging.LivePagedListBuilder (Paging 1.x), which no registry serves
 * here. Only the members the app calls, written from its callers. The LiveData loads a first list
 * when it first becomes active, and a new one each time the current DataSource is invalidated.
 */
package android.arch.paging;

import android.arch.lifecycle.LiveData;

public final class LivePagedListBuilder<Key, Value> {
    private final DataSource.Factory<Key, Value> dataSourceFactory;
    private final PagedList.Config config;

    public LivePagedListBuilder(DataSource.Factory<Key, Value> dataSourceFactory, PagedList.Config config) {
        this.dataSourceFactory = dataSourceFactory;
        this.config = config;
    }

    public LivePagedListBuilder(DataSource.Factory<Key, Value> dataSourceFactory, int pageSize) {
        this(dataSourceFactory, new PagedList.Config.Builder().setPageSize(pageSize).build());
    }

    public LiveData<PagedList<Value>> build() {
        return new PagedLiveData<>(dataSourceFactory, config);
    }

    private static final class PagedLiveData<Key, Value> extends LiveData<PagedList<Value>>
            implements DataSource.InvalidatedCallback, Runnable {
        private final DataSource.Factory<Key, Value> factory;
        private final PagedList.Config config;
        private DataSource<Key, Value> current;
        private boolean started;

        PagedLiveData(DataSource.Factory<Key, Value> factory, PagedList.Config config) {
            this.factory = factory;
            this.config = config;
        }

        @Override
        protected void onActive() {
            if (!started) {
                started = true;
                run();
            }
        }

        @Override
        public void onInvalidated() {
            // Any thread may invalidate; the new list is made on the main thread.
            PagedList.MAIN.post(this);
        }

        /** Makes a new DataSource (unless the current one is still valid) and loads a list from it. */
        @Override
        public void run() {
            if (current != null) {
                if (!current.isInvalid()) return;
                current.removeInvalidatedCallback(this);
            }
            final DataSource<Key, Value> source = factory.create();
            current = source;
            source.addInvalidatedCallback(this);
            PagedList.create(source, config, new PagedList.Ready<Value>() {
                @Override
                public void onReady(PagedList<Value> list) {
                    if (source != current) return;
                    PagedList<Value> old = getValue();
                    if (old != null) old.detach();
                    setValue(list);
                }
            });
        }
    }
}

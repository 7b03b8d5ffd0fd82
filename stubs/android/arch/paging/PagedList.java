/*
 * Stand-in for android.arch.paging.PagedList (Paging 1.x), which no registry serves here.
 * Only the members the app calls, written from its callers. A PagedList is a List of the items
 * loaded so far (placeholders are not shown); reading near its end through loadAround (as
 * PagedListAdapter.getItem does) loads the next page. Loads start on a background executor and
 * their results are applied on the main thread, where the list is read.
 */
package android.arch.paging;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class PagedList<T> extends AbstractList<T> {

    /** How pages are loaded: page size, first load size, how near the end the next page loads. */
    public static class Config {
        public final int pageSize;
        public final int prefetchDistance;
        public final boolean enablePlaceholders;
        public final int initialLoadSizeHint;

        private Config(int pageSize, int prefetchDistance, boolean enablePlaceholders, int initialLoadSizeHint) {
            this.pageSize = pageSize;
            this.prefetchDistance = prefetchDistance;
            this.enablePlaceholders = enablePlaceholders;
            this.initialLoadSizeHint = initialLoadSizeHint;
        }

        public static final class Builder {
            private int pageSize = -1;
            private int prefetchDistance = -1;
            private boolean enablePlaceholders = true;
            private int initialLoadSizeHint = -1;

            public Builder setPageSize(int pageSize) {
                this.pageSize = pageSize;
                return this;
            }

            public Builder setPrefetchDistance(int prefetchDistance) {
                this.prefetchDistance = prefetchDistance;
                return this;
            }

            public Builder setEnablePlaceholders(boolean enablePlaceholders) {
                this.enablePlaceholders = enablePlaceholders;
                return this;
            }

            public Builder setInitialLoadSizeHint(int initialLoadSizeHint) {
                this.initialLoadSizeHint = initialLoadSizeHint;
                return this;
            }

            /**
             * Unlike Paging, which rejects a Config with placeholders off and a prefetch distance
             * of 0, this stub accepts that combination.
             */
            public Config build() {
                if (pageSize < 1) {
                    throw new IllegalArgumentException("Page size must be a positive number");
                }
                int prefetch = prefetchDistance < 0 ? pageSize : prefetchDistance;
                int initial = initialLoadSizeHint < 0 ? pageSize * 3 : initialLoadSizeHint;
                return new Config(pageSize, prefetch, enablePlaceholders, initial);
            }
        }
    }

    /** Told when loaded items are appended (used by PagedListAdapter). */
    interface Callback {
        /**
         * Only insertions are reported in this stub; Paging's Callback also reports changes and
         * removals, such as when placeholders are filled.
         */
        void onInserted(int position, int count);
    }

    /** Receives a list once its first page has loaded. */
    interface Ready<T> {
        void onReady(PagedList<T> list);
    }

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    static final Executor FETCH = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "paging-fetch");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final DataSource<Object, T> dataSource;
    private final Config config;
    private final ArrayList<T> items = new ArrayList<>();
    private final List<Callback> callbacks = new ArrayList<>();
    private Object nextKey;
    private boolean endReached;
    private boolean loading;
    private boolean detached;
    private int lastAccessed = -1;

    private PagedList(DataSource<Object, T> dataSource, Config config) {
        this.dataSource = dataSource;
        this.config = config;
    }

    /** Loads the first page of dataSource and hands the list to ready on the main thread. */
    @SuppressWarnings("unchecked")
    static <K, T> void create(DataSource<K, T> dataSource, final Config config, final Ready<T> ready) {
        final DataSource<Object, T> source = (DataSource<Object, T>) dataSource;
        final PagedList<T> list = new PagedList<>(source, config);
        FETCH.execute(new Runnable() {
            @Override
            public void run() {
                source.dispatchLoadInitial(config.initialLoadSizeHint, config.enablePlaceholders,
                        new DataSource.PageReceiver<Object, T>() {
                            private boolean delivered;

                            @Override
                            public void onPage(final List<T> data, final Object key) {
                                MAIN.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (delivered || source.isInvalid()) return;
                                        delivered = true;
                                        list.items.addAll(data);
                                        list.nextKey = key;
                                        list.endReached = key == null;
                                        ready.onReady(list);
                                    }
                                });
                            }
                        });
            }
        });
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** Records a read at index; within prefetchDistance of the end the next page is loaded. */
    public void loadAround(int index) {
        if (index < 0 || index >= items.size()) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + items.size());
        }
        lastAccessed = index;
        loadMoreIfNeeded();
    }

    private void loadMoreIfNeeded() {
        if (detached || loading || endReached || dataSource.isInvalid()) return;
        if (lastAccessed < items.size() - config.prefetchDistance) return;
        loading = true;
        final Object key = nextKey;
        FETCH.execute(new Runnable() {
            @Override
            public void run() {
                dataSource.dispatchLoadAfter(key, config.pageSize, new DataSource.PageReceiver<Object, T>() {
                    private boolean delivered;

                    @Override
                    public void onPage(final List<T> data, final Object next) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                if (delivered) return;
                                delivered = true;
                                loading = false;
                                if (detached || dataSource.isInvalid()) return;
                                int start = items.size();
                                items.addAll(data);
                                nextKey = next;
                                endReached = next == null;
                                if (!data.isEmpty()) {
                                    for (Callback callback : new ArrayList<>(callbacks)) {
                                        callback.onInserted(start, data.size());
                                    }
                                }
                                loadMoreIfNeeded();
                            }
                        });
                    }
                });
            }
        });
    }

    void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /** Stops further loads: a newer list has replaced this one. */
    void detach() {
        detached = true;
    }
}

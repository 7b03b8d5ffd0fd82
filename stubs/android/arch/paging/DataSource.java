/*
 * Stand-in for android.arch.paging.DataSource (Paging 1.x), which no registry serves here.
 * Only the members the app calls, written from its callers, plus the package-private hooks the
 * stand-in PagedList loads pages through.
 */
package android.arch.paging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** A source of pages of Values, looked up by Key. Once invalid, a fresh one must be created. */
public abstract class DataSource<Key, Value> {

    /** Makes a new DataSource each time the previous one is invalidated. */
    public abstract static class Factory<Key, Value> {
        public abstract DataSource<Key, Value> create();
    }

    /** Told once, when the source becomes invalid. */
    public interface InvalidatedCallback {
        void onInvalidated();
    }

    private final AtomicBoolean invalid = new AtomicBoolean(false);
    private final CopyOnWriteArrayList<InvalidatedCallback> invalidatedCallbacks = new CopyOnWriteArrayList<>();

    DataSource() {
    }

    public void addInvalidatedCallback(InvalidatedCallback onInvalidatedCallback) {
        invalidatedCallbacks.add(onInvalidatedCallback);
    }

    public void removeInvalidatedCallback(InvalidatedCallback onInvalidatedCallback) {
        invalidatedCallbacks.remove(onInvalidatedCallback);
    }

    /** Marks the source stale; a LiveData built by LivePagedListBuilder then loads a new list. */
    public void invalidate() {
        if (invalid.compareAndSet(false, true)) {
            for (InvalidatedCallback callback : invalidatedCallbacks) {
                callback.onInvalidated();
            }
        }
    }

    public boolean isInvalid() {
        return invalid.get();
    }

    /** Receives one loaded page and the key of the page after it (null: no more pages). */
    interface PageReceiver<Key, Value> {
        void onPage(List<Value> data, Key nextKey);
    }

    abstract void dispatchLoadInitial(int requestedLoadSize, boolean placeholdersEnabled,
            PageReceiver<Key, Value> receiver);

    abstract void dispatchLoadAfter(Key key, int pageSize, PageReceiver<Key, Value> receiver);
}

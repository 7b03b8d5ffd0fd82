/*
 * Stand-in for android.arch.paging.PagedListAdapter (Paging 1.x), which no registry serves here.
 * Only the members the app calls, written from its callers: a RecyclerView.Adapter over a
 * PagedList. getItem reports the read to the list (loadAround) so the next page loads as the
 * user nears the end; appended pages are shown as insertions, and a submitted replacement list
 * is compared with the old one by the DiffUtil.ItemCallback (on the main thread).
 */
package android.arch.paging;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class PagedListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final DiffUtil.ItemCallback<T> diffCallback;
    private PagedList<T> pagedList;
    private final PagedList.Callback insertCallback = new PagedList.Callback() {
        @Override
        public void onInserted(int position, int count) {
            notifyItemRangeInserted(position, count);
        }
    };

    protected PagedListAdapter(DiffUtil.ItemCallback<T> diffCallback) {
        this.diffCallback = diffCallback;
    }

    /** Shows pagedList (null clears the adapter). */
    public void submitList(PagedList<T> pagedList) {
        if (pagedList == this.pagedList) return;
        PagedList<T> old = this.pagedList;
        if (old != null) old.removeCallback(insertCallback);
        this.pagedList = pagedList;
        if (pagedList != null) pagedList.addCallback(insertCallback);
        if (old == null) {
            if (pagedList != null) notifyItemRangeInserted(0, pagedList.size());
        } else if (pagedList == null) {
            notifyItemRangeRemoved(0, old.size());
        } else {
            final List<T> oldItems = new ArrayList<>(old);
            final List<T> newItems = new ArrayList<>(pagedList);
            DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return oldItems.size();
                }

                @Override
                public int getNewListSize() {
                    return newItems.size();
                }

                @Override
                public boolean areItemsTheSame(int oldPosition, int newPosition) {
                    return diffCallback.areItemsTheSame(oldItems.get(oldPosition), newItems.get(newPosition));
                }

                @Override
                public boolean areContentsTheSame(int oldPosition, int newPosition) {
                    return diffCallback.areContentsTheSame(oldItems.get(oldPosition), newItems.get(newPosition));
                }

                @Override
                public Object getChangePayload(int oldPosition, int newPosition) {
                    return diffCallback.getChangePayload(oldItems.get(oldPosition), newItems.get(newPosition));
                }
            }).dispatchUpdatesTo(this);
        }
    }

    /** The item at position; also tells the list it was read there, which may load a page. */
    protected T getItem(int position) {
        if (pagedList == null) {
            throw new IndexOutOfBoundsException("Item count is zero, getItem() call is invalid");
        }
        pagedList.loadAround(position);
        return pagedList.get(position);
    }

    @Override
    public int getItemCount() {
        return pagedList == null ? 0 : pagedList.size();
    }
}

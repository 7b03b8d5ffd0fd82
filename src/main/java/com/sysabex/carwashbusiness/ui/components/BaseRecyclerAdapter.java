/*
 * Adapter base for lists with an optional header row at adapter position 0. When the header
 * exists, every data index is shifted by one. Subclasses supply item holders and binding. This
 * class translates adapter positions to data positions in getItem, onBindViewHolder and
 * getDataPosition. It gives view type 0 to the header and 1 to rows, and attaches the optional
 * click listener at bind time.
 */
package com.sysabex.carwashbusiness.ui.components;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<T> items = new ArrayList<>();
    private View headerView;
    private OnItemClickListener itemClickListener;

    /**
     * With a header, position 0 maps to -1 and returns null, and position 3 returns the item at
     * index 2. Without a header, positions are used unchanged.
     */
    public T getItem(int position) {
        if (headerView != null) {
            position--;
        }
        if (position < 0) {
            return null;
        }
        return items.get(position);
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows from the removed index onward, so the positions captured by their click
        // listeners are refreshed.
        notifyItemRangeChanged(position, getItemCount());
    }

    public void setItems(ArrayList<T> items) {
        // The list is kept by reference, so outside changes to it appear only after another notify
        // call.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView == null) {
            return 1;
        }
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (headerView != null && viewType == 0) {
            return new HeaderViewHolder(headerView);
        }

        return createItemViewHolder(parent, viewType);
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            return;
        }

        // Held final so the click listener reports the data index and item this holder was last
        // bound with.
        final int dataPosition = headerView != null ? position - 1 : position;
        final T item = items.get(dataPosition);
        bindItemViewHolder(holder, dataPosition, item);
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(dataPosition, item);
                }
            });
        }
    }

    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, T item);

    /**
     * Uses the layout position, which can lag the data while an update is pending. With a header,
     * the header row gives -1.
     */
    public int getDataPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (headerView != null) {
            position--;
        }
        return position;
    }

    @Override
    public int getItemCount() {
        if (headerView == null) {
            return items.size();
        } else {
            return items.size() + 1;
        }
    }

    public interface OnItemClickListener<T> {
        public void onItemClick(int position, T item);
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}

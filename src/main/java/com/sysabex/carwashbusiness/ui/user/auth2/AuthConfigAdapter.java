/*
 * Lists AuthConfigItem rows with a ListAdapter: submitted lists are diffed with one shared static
 * callback, every row inflates item_auth_config into an AuthListViewHolder, and binding passes the
 * row's item together with the click callback to the holder, which wires the tap.
 */
package com.sysabex.carwashbusiness.ui.user.auth2;

import android.support.v7.recyclerview.extensions.ListAdapter;
import android.support.v7.util.DiffUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.AuthConfigItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The certification types of AuthListFragment; a tap hands the row's item to onItemClick.
 */
public final class AuthConfigAdapter extends ListAdapter<AuthConfigItem, AuthListViewHolder> {

    private static final DiffUtil.ItemCallback<AuthConfigItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<AuthConfigItem>() {
        @Override
        public boolean areItemsTheSame(AuthConfigItem oldItem, AuthConfigItem newItem) {
            // Rows match by id alone, so an item whose other fields change is rebound in place
            // rather than removed and reinserted.
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(AuthConfigItem oldItem, AuthConfigItem newItem) {
            // Depends on AuthConfigItem.equals; an equal pair skips the rebind.
            return oldItem.equals(newItem);
        }
    };

    private final Function1<? super AuthConfigItem, Unit> onItemClick;

    public AuthConfigAdapter(Function1<? super AuthConfigItem, Unit> onItemClick) {
        super(DIFF_CALLBACK);
        this.onItemClick = onItemClick;
    }

    @Override
    public AuthListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auth_config, parent, false);
        return new AuthListViewHolder(item);
    }

    @Override
    public void onBindViewHolder(AuthListViewHolder holder, int position) {
        // The same callback instance goes to every row; the holder pairs it with the item being
        // bound.
        holder.bind(getItem(position), onItemClick);
    }
}

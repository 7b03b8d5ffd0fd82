/*
 * Shows bank cards in a RecyclerView together with an "add card" entry, which is a card whose
 * add-type flag is set. getItemViewType reports the add-entry layout id as the view type for such
 * entries. createItemViewHolder maps that id back to a layout and picks the add holder or the card
 * holder. bindItemViewHolder then wires click and long-click callbacks that pass the bound card to
 * the listeners the host has set.
 */
package com.sysabex.carwashbusiness.ui.user.bankcard;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.BankCard;
import com.sysabex.carwashbusiness.ui.components.BaseRecyclerAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class BankCardAdapter extends BaseRecyclerAdapter<BankCard> {
    /**
     * Called with the bound card on every tap, the add entry included. It is invoked without a
     * null check, so it must be set before the list can be tapped.
     */
    public Function1<? super BankCard, Unit> itemListener;

    public final Function1<BankCard, Unit> getItemListener() {
        return (Function1<BankCard, Unit>) this.itemListener;
    }

    public final void setItemListener(Function1<? super BankCard, Unit> listener) {
        this.itemListener = listener;
    }

    /**
     * Receives the card and the position given at bind time on a long press of a regular card. It
     * is also invoked unchecked.
     */
    public Function2<? super BankCard, ? super Integer, Unit> itemLongClickListener;

    public final void setItemLongClickListener(Function2<? super BankCard, ? super Integer, Unit> listener) {
        this.itemLongClickListener = listener;
    }

    public final Function2<BankCard, Integer, Unit> getItemLongClickListener() {
        return (Function2<BankCard, Integer, Unit>) this.itemLongClickListener;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        // Any view type other than the add layout id, including whatever the base adapter reports,
        // gets the regular card layout.
        if (viewType != R.layout.item_bank_card_add) {
            // Inflating against the parent with attachToRoot false applies the parent's layout
            // params and leaves attaching to the RecyclerView.
            View view = LayoutInflater.from(parent != null ? parent.getContext() : null).inflate(R.layout.item_bank_card, parent, false);
            holder = (RecyclerView.ViewHolder) (new BankCardViewHolder(view));
        } else {
            View view = LayoutInflater.from(parent != null ? parent.getContext() : null).inflate(R.layout.item_bank_card_add, parent, false);
            holder = (RecyclerView.ViewHolder) (new BankCardAddViewHolder(view));
        }

        return holder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position, final BankCard item) {
        View clickView = holder != null ? holder.itemView : null;
        View.OnClickListener clickListener = (View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                BankCardAdapter.this.getItemListener().invoke(item);
            }
        });
        if (clickView != null) {
            clickView.setOnClickListener(clickListener);
        }

        View longClickView = holder != null ? holder.itemView : null;
        View.OnLongClickListener longClickListener = (View.OnLongClickListener) (new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View it) {
                BankCard card = item;
                // The "add card" entry has no long-click action
                if (card != null && !card.getAddType()) {
                    BankCardAdapter.this.getItemLongClickListener().invoke(item, position);
                }

                // Returning true consumes every long press, even on the add entry, so no click
                // fires after it.
                return true;
            }
        });
        if (longClickView != null) {
            longClickView.setOnLongClickListener(longClickListener);
        }

        // Only regular card holders receive data. The add holder shows its layout as inflated.
        if (holder instanceof BankCardViewHolder) {
            ((BankCardViewHolder) holder).bind(item);
        }

    }

    @Override
    public int getItemViewType(int position) {
        BankCard card = this.getItem(position);
        int viewType;
        // The layout id doubles as the view type, so createItemViewHolder can map the type
        // straight back to a layout.
        if (card != null && true == card.getAddType()) {
            viewType = R.layout.item_bank_card_add;
        } else {
            viewType = super.getItemViewType(position);
        }

        return viewType;
    }
}

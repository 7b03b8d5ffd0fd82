/*
 * Wraps a promotion row's view; the adapter finds its child views on each bind.
 */
package com.sysabex.carwashbusiness.ui.user.invitecode;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class PromotionViewHolder extends RecyclerView.ViewHolder {
    
    public PromotionViewHolder(View view) {
        super(view);
    }
}

/*
 * A plain RecyclerView holder that keeps only the item view passed in.
 */
package com.sysabex.carwashbusiness.ui.user.withdraw;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class DrawCashViewHolder extends RecyclerView.ViewHolder {
    public DrawCashViewHolder(View view) {
        super(view);
    }
}

/*
 * Holds the inflated add-card row; it keeps no fields and binds no data.
 */
package com.sysabex.carwashbusiness.ui.user.bankcard;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class BankCardAddViewHolder extends RecyclerView.ViewHolder {
    public BankCardAddViewHolder(View view) {
        super(view);
    }
}

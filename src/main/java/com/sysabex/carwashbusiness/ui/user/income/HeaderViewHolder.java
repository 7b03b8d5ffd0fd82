/*
 * Holds the header row that IncomeAdapter creates for position 0; no data is ever bound to it.
 */
package com.sysabex.carwashbusiness.ui.user.income;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class HeaderViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
    public HeaderViewHolder(View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "view");
    }
}

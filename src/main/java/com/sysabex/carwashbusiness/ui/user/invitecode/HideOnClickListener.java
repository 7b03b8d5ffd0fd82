/*
 * Shared click listener that sets the clicked view to GONE, which also removes it from layout
 * until something shows it again.
 */
package com.sysabex.carwashbusiness.ui.user.invitecode;

import android.view.View;

final class HideOnClickListener implements View.OnClickListener {
    public static final HideOnClickListener INSTANCE = new HideOnClickListener();

    HideOnClickListener() {
    }

    @Override
    public final void onClick(View it) {
        it.setVisibility(View.GONE);
    }
}

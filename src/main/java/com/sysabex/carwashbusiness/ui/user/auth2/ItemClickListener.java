/*
 * Click handler for one auth list row: it forwards the row's item to the callback, or for status
 * "0" only shows a short Snackbar.
 */
package com.sysabex.carwashbusiness.ui.user.auth2;

import android.support.design.widget.Snackbar;
import android.view.View;

import kotlin.jvm.functions.Function1;

import com.sysabex.carwashbusiness.model.AuthConfigItem;

final class ItemClickListener implements View.OnClickListener {
    /**
     * May be null; it is then passed to the callback as null.
     */
    final AuthConfigItem item;
    final Function1 onItemClick;

    @Override
    public final void onClick(View view) {
        String status;
        if(item != null) {
            status = item.getStatus();
        } else {
            status = null;
        }

        // Items still under review only show a hint instead of opening details.
        if(status == null || !status.equals("0")) {
            onItemClick.invoke(item);
        } else {
            Snackbar.make(view, "正在审核中，请耐心等待~", -1).show();
        }

    }

    ItemClickListener(AuthConfigItem item, Function1 onItemClick) {
        this.item = item;
        this.onItemClick = onItemClick;
    }
}

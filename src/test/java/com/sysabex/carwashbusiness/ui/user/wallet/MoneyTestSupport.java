package com.sysabex.carwashbusiness.ui.user.wallet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;

/** What the money screens' tests share: the message dialog's text. */
public final class MoneyTestSupport {

    private MoneyTestSupport() {
    }

    /** The text of the MessageDialogFragment showing in the manager, or null. */
    public static String messageDialogText(FragmentManager fragmentManager) {
        Fragment dialog = fragmentManager.findFragmentByTag("messageDialog");
        return dialog == null || dialog.getView() == null ? null
                : ((TextView) dialog.getView().findViewById(R.id.message)).getText().toString();
    }
}

package com.sysabex.carwashbusiness.ui.user.wallet;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.TestSupport;

import java.time.Duration;
import java.util.concurrent.Callable;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static org.robolectric.Shadows.shadowOf;

/** What the money screens' tests share: waiting for laid-out views and the message dialog. */
public final class MoneyTestSupport {

    private MoneyTestSupport() {
    }

    /** Like TestSupport.await, but also lets the clock run so views are laid out. */
    public static void until(String what, Callable<Boolean> condition) throws Exception {
        TestSupport.await(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }

    /** The text of the MessageDialogFragment showing in the manager, or null. */
    public static String messageDialogText(FragmentManager fragmentManager) {
        Fragment dialog = fragmentManager.findFragmentByTag("messageDialog");
        return dialog == null || dialog.getView() == null ? null
                : ((TextView) dialog.getView().findViewById(R.id.message)).getText().toString();
    }
}

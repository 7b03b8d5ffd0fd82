package com.sysabex.carwashbusiness.ui.user.wallet;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.sysabex.carwashbusiness.CarWashApplication;
import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.TestSupport;

import java.time.Duration;
import java.util.concurrent.Callable;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.offMain;
import static org.robolectric.Shadows.shadowOf;

/** What the money screens' tests share: a logged-in worker and waiting for laid-out views. */
public final class MoneyTestSupport {

    private MoneyTestSupport() {
    }

    /**
     * Logs the seeded worker 13800000001 in as the login screen does: the token goes into the
     * preferences, then the user is fetched into the database.
     */
    public static void logIn() throws Exception {
        TestSupport.server();
        CarWashApplication app = app();
        String token = offMain(() -> app.getApi().login("13800000001", "123456").blockingFirst()).getData().getToken();
        app.getPreferences().edit().putString("token", token).commit();
        offMain(() -> app.getUserRepository().fetchUser().blockingFirst());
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

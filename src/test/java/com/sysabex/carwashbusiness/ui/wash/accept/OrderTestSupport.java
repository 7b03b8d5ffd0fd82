package com.sysabex.carwashbusiness.ui.wash.accept;

import android.content.Intent;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.await;
import static com.sysabex.carwashbusiness.TestSupport.offMain;
import static com.sysabex.carwashbusiness.TestSupport.server;

/** What the order-area tests share: a worker logged in with his row in the database, the order page. */
public final class OrderTestSupport {

    private OrderTestSupport() {
    }

    /** Logs the worker in by the app's API, keeps the token, and stores the worker the way the app does (fetchUser). */
    public static String login(String phone) throws Exception {
        server();
        String token = offMain(() -> app().getApi().login(phone, "123456").blockingFirst()).getData().getToken();
        app().getPreferences().edit().putString("token", token).commit();
        offMain(() -> app().getUserRepository().fetchUser().blockingFirst());
        return token;
    }

    /** The order page as its starters open it: the order id, and dispatch_record_key from a dispatch. */
    public static WashOrderActivity openOrder(long appointmentId, boolean dispatch) throws Exception {
        Intent intent = new Intent(app(), WashOrderActivity.class).putExtra("appointmentId", appointmentId);
        if (dispatch) {
            intent.putExtra("dispatch_record_key", true);
        }
        WashOrderActivity activity = Robolectric.buildActivity(WashOrderActivity.class, intent).setup().get();
        await("the order " + appointmentId, () -> text(activity, R.id.orderId).contains(String.valueOf(appointmentId))
                || activity.isFinishing() || activity.findViewById(R.id.retryLyt).getVisibility() == android.view.View.VISIBLE);
        return activity;
    }

    public static String text(android.app.Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    public static void awaitToast(String text) throws Exception {
        await("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}

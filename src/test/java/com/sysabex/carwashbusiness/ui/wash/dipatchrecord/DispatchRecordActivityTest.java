/*
 * Tests the dispatch record list as the user centre opens it, with no Intent extras. The helpers
 * load the list, wait for its single row (order 5007) and read that row's countdown text. The
 * tests check the countdown format and the Intent a tap starts for that row. They also check that
 * destroying the screen stops the countdowns, that an expired row opens nothing, and that a
 * rebound row ticks once per second, not twice.
 */
package com.sysabex.carwashbusiness.ui.wash.dipatchrecord;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.Appointment;
import com.sysabex.carwashbusiness.model.Status;
import com.sysabex.carwashbusiness.ui.wash.accept.WashOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Collections;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.await;
import static com.sysabex.carwashbusiness.ui.wash.accept.OrderTestSupport.awaitToast;
import static com.sysabex.carwashbusiness.ui.wash.accept.OrderTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The system dispatch records, as the user centre opens them (no extras). */
@RunWith(RobolectricTestRunner.class)
public class DispatchRecordActivityTest {

    /**
     * Logs in and waits until the list has bound exactly one row, so every caller starts with
     * dispatch 5007 on screen.
     */
    private static DispatchRecordActivity open() throws Exception {
        login("13800000001");
        DispatchRecordActivity activity = Robolectric.buildActivity(DispatchRecordActivity.class).setup().get();
        await("the dispatch 5007", () -> list(activity).getChildCount() == 1);
        return activity;
    }

    private static RecyclerView list(DispatchRecordActivity activity) {
        return activity.findViewById(R.id.list);
    }

    /**
     * The countdown TextView of the first bound row; it is valid only after a row exists.
     */
    private static TextView timeLeft(DispatchRecordActivity activity) {
        return list(activity).getChildAt(0).findViewById(R.id.timeLeft);
    }

    @Test
    public void listsTheDispatchWithItsCountdownAndOpensIt() throws Exception {
        DispatchRecordActivity activity = open();
        // The pattern accepts exactly "10:0" or 9:50 through 9:59, so a countdown read just after
        // loading shows close to ten minutes; for example, 9:57 passes.
        assertTrue(timeLeft(activity).getText().toString().matches("9:5\\d|10:0"));

        list(activity).getChildAt(0).performClick();
        ShadowActivity.IntentForResult order = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WashOrderActivity.class.getName(), order.intent.getComponent().getClassName());
        // The order is started for a result with request code 1, with dispatch_record_key true.
        assertEquals(1, order.requestCode);
        assertEquals(5007L, order.intent.getLongExtra("appointmentId", 0));
        assertTrue(order.intent.getBooleanExtra("dispatch_record_key", false));
    }

    @Test
    public void leavingTheListStopsItsCountdowns() throws Exception {
        login("13800000001");
        ActivityController<DispatchRecordActivity> screen = Robolectric.buildActivity(DispatchRecordActivity.class).setup();
        await("the dispatch 5007", () -> list(screen.get()).getChildCount() == 1);
        TextView timeLeft = timeLeft(screen.get());
        // Keeps the row's TextView, destroys the screen, then moves the clock forward two seconds;
        // if any timer were still running, the text would change.
        screen.pause().stop().destroy();
        String shown = timeLeft.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(shown, timeLeft.getText().toString());
    }

    @Test
    public void anExpiredRowOpensNothing() throws Exception {
        DispatchRecordActivity activity = open();
        // Replaces the list data with one Appointment that has no fields set; the row must then
        // show the expired text.
        ViewModelProviders.of(activity, app().getViewModelFactory()).get(DispatchRecordViewModel.class)
                .getAppointments().setValue(Collections.singletonList(new Appointment()));
        await("the expired row", () -> "订单已过期".equals(timeLeft(activity).getText().toString()));

        // Tapping an expired row shows the same text as a toast and starts no activity.
        list(activity).getChildAt(0).performClick();
        awaitToast("订单已过期");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aReboundRowKeepsOneTimer() throws Exception {
        DispatchRecordActivity activity = open();
        DispatchRecordViewModel model = ViewModelProviders.of(activity, app().getViewModelFactory()).get(DispatchRecordViewModel.class);
        // Retry reloads the list and rebinds the row; the test waits for SUCCESS, then for 100 ms
        // of queued work, before it counts any ticks.
        activity.findViewById(R.id.retry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await("the reload", () -> model.getNetworkState().getValue().getStatus() == Status.SUCCESS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Counts changes to the countdown text over one second: a count of 1 means one timer
        // drives the row after the rebind, and a second timer would make it 2.
        int[] ticks = {0};
        timeLeft(activity).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ticks[0]++;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, ticks[0]);
    }
}

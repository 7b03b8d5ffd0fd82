/*
 * Feeds a system dispatch through the push SDK's custom-message handler and lets the logged-in
 * home screen pick up the result and start the dispatch pop-up. The tests then accept, refuse or
 * let the dispatch expire, and check the server and the screens. popUp pulls the pop-up's intent
 * out of home's start queue and builds the pop-up from it. A broadcast of the accept action sent
 * from another package must start no screen.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.Appointment;
import com.sysabex.carwashbusiness.model.PushAppointment;
import com.sysabex.carwashbusiness.model.UmengPush;
import com.sysabex.carwashbusiness.ui.wash.accept.WashOrderActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.await;
import static com.sysabex.carwashbusiness.TestSupport.logIn;
import static com.sysabex.carwashbusiness.TestSupport.offMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppointmentDispatchTest {

    /** A system dispatch of order 5007 as the push server sends it, expiring in the given seconds. */
    private static void push(long expiresInSeconds) throws Exception {
        PushAppointment order = new PushAppointment();
        order.setAppointmentId(5007);
        order.setAddress("杭州市上城区湖滨路 28 号");
        order.setCarTypeName("奥迪 A4L");
        order.setServiceInfo("精致洗车");
        order.setServiceRebate(45.0);
        // The expiry is an absolute time in milliseconds: with 100 seconds it lies 100 000 ms
        // after now.
        order.setExpiredTime(System.currentTimeMillis() + expiresInSeconds * 1000);
        // The dispatch is wrapped in a push envelope and serialized with Gson into the "custom"
        // field of the message that the handler receives.
        String custom = new Gson().toJson(new UmengPush<>("1", "1", null, order));
        PushAgent.getInstance(app()).getMessageHandler()
                .dealWithCustomMessage(app(), new UMessage(new JSONObject().put("custom", custom)));
    }

    /** Home receives the push's broadcast and opens the pop-up; returns the pop-up. */
    private static AppointmentDispatchActivity popUp(long expiresInSeconds) throws Exception {
        logIn("13800000001");
        app().getPreferences().edit().putBoolean("PREF_FIRST_LOAD_V2", false).commit();
        HomeRootActivity home = Robolectric.buildActivity(HomeRootActivity.class).setup().get();
        push(expiresInSeconds);
        // Idling the main looper runs what the handler posted, so home's start is queued before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Starts without a component are skipped until the pop-up's own start turns up.
        while (intent.getComponent() == null) {
            // permission requests
            intent = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(AppointmentDispatchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AppointmentDispatchActivity.class, intent).setup().get();
    }

    @Test
    public void aPushedDispatchIsShownAndAcceptedIntoTheOrder() throws Exception {
        AppointmentDispatchActivity dispatch = popUp(100);
        LinearLayout rows = dispatch.findViewById(R.id.contentContainer);
        // The pop-up shows seven detail rows, and the first one holds the dispatch address.
        assertEquals(7, rows.getChildCount());
        assertEquals("杭州市上城区湖滨路 28 号", ((TextView) rows.getChildAt(0).findViewById(R.id.value)).getText().toString());
        assertTrue(((TextView) dispatch.findViewById(R.id.messageTitle)).getText().toString().startsWith("自动派单("));

        dispatch.findViewById(R.id.confirmBtn).performClick();
        Intent[] opened = new Intent[1];
        // Each poll takes the next start off the queue and passes only when that start names a
        // screen.
        await("the accepted order to open", () -> {
            opened[0] = shadowOf(dispatch).getNextStartedActivity();
            return opened[0] != null && opened[0].getComponent() != null;
        });
        Intent order = opened[0];
        assertEquals(WashOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(5007, order.getLongExtra("appointmentId", 0));
        assertTrue(dispatch.isFinishing());
        Appointment accepted = offMain(() -> app().getApi().getAppointment(5007).blockingFirst()).getData();
        // The server now holds the dispatch with status "4".
        assertEquals("4", accepted.getStatus());
    }

    @Test
    public void anotherAppsBroadcastOpensNoPopUp() throws Exception {
        logIn("13800000001");
        app().getPreferences().edit().putBoolean("PREF_FIRST_LOAD_V2", false).commit();
        HomeRootActivity home = Robolectric.buildActivity(HomeRootActivity.class).setup().get();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app().getPackageManager()).installPackage(other);
        // The broadcast carries the action under test but is sent from the context of another
        // installed package.
        app().createPackageContext("com.example.other", 0).sendBroadcast(new Intent("com.lvhukuaixi.client.accept"));
        shadowOf(Looper.getMainLooper()).idle();
        // The whole queue is drained, and only starts without a component, such as permission
        // requests, may be in it.
        for (Intent intent = shadowOf(home).getNextStartedActivity(); intent != null; intent = shadowOf(home).getNextStartedActivity()) {
            assertTrue(intent.getComponent() == null);
        }
    }

    @Test
    public void aRefusedDispatchClosesAndAnExpiredOneSaysSo() throws Exception {
        AppointmentDispatchActivity expiring = popUp(2);
        // Three seconds of main-looper time pass the two-second expiry, so the pop-up reports it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("派单已过期", ShadowToast.getTextOfLatestToast());

        // A fresh pop-up built from the expired pop-up's intent is the one refused.
        AppointmentDispatchActivity refused = Robolectric.buildActivity(AppointmentDispatchActivity.class, expiring.getIntent()).setup().get();
        refused.findViewById(R.id.cancelBtn).performClick();
        await("the pop-up to close", refused::isFinishing);
        // After the refusal the server's system dispatch list is empty.
        assertTrue(offMain(() -> app().getApi().getSystemDispatchList().blockingFirst()).getData().getRows().isEmpty());
    }
}

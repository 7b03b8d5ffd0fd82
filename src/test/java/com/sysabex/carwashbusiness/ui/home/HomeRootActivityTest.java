/*
 * Drives the worker home screen in logged-in and logged-out states: its header, duty state,
 * today's income and count, the nearby-order list, the header links and the position sent to the
 * server. Screens started from home are read off its start queue, skipping starts that name no
 * component. Text-matching helpers walk the window's view tree to find and click a snackbar
 * action. Most tests log in first and build home with the first-load flag cleared. The last test
 * logs in twice through the login screen while one home stays open.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.Appointment;
import com.sysabex.carwashbusiness.model.Picture;
import com.sysabex.carwashbusiness.model.WashPicture;
import com.sysabex.carwashbusiness.ui.user.UserActivity;
import com.sysabex.carwashbusiness.ui.user.auth.AuthActivity;
import com.sysabex.carwashbusiness.ui.user.income.IncomeActivity;
import com.sysabex.carwashbusiness.ui.user.login.LoginActivity;
import com.sysabex.carwashbusiness.ui.wash.accept.WashOrderActivity;
import com.sysabex.carwashbusiness.ui.wash.order.OrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.await;
import static com.sysabex.carwashbusiness.TestSupport.logIn;
import static com.sysabex.carwashbusiness.TestSupport.offMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeRootActivityTest {

    private static String text(HomeRootActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static HomeRootActivity home() {
        app().getPreferences().edit().putBoolean("PREF_FIRST_LOAD_V2", false).commit();
        return Robolectric.buildActivity(HomeRootActivity.class).setup().get();
    }

    /** The next screen started, passing over the permission requests. */
    private static String started(ShadowActivity activity) {
        // next returns null when the queue runs out, so this throws when no screen was started.
        return next(activity).getComponent().getClassName();
    }

    private static Intent next(ShadowActivity activity) {
        Intent intent = activity.getNextStartedActivity();
        // Starts with no component are dropped, and the loop ends at the first start that names a
        // screen or at null when the queue is empty.
        while (intent != null && intent.getComponent() == null) {
            intent = activity.getNextStartedActivity();
        }
        return intent;
    }

    private static void clickText(View view, String text) {
        // Clicks every text view in the tree whose text matches, not only the first, and descends
        // into each view group.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Whether a view of the window shows this text. */
    private static boolean shows(View view, String text) {
        // A depth-first search that stops at the first text view showing exactly this text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void loggedOutShowsOnlyTheLoginEntry() {
        HomeRootActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.homeNavLogin).getVisibility());
        // Without a login, the header card stays hidden and only the login entry is shown, and
        // that entry opens the login screen.
        assertEquals(View.GONE, home.findViewById(R.id.headerCard).getVisibility());
        home.findViewById(R.id.homeNavLogin).performClick();
        assertEquals(LoginActivity.class.getName(), started(shadowOf(home)));
    }

    @Test
    public void onDutyShowsTodaysIncomeAndTakesANearbyOrder() throws Exception {
        logIn("13800000001");
        HomeRootActivity home = home();
        RecyclerView list = home.findViewById(R.id.list);
        // The wait needs five nearby orders in the adapter and at least one bound row, so the
        // first row's accept button can be clicked.
        await("the nearby orders", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5
                && list.getChildCount() > 0);
        assertEquals("出工中", text(home, R.id.currentStatus));
        assertTrue(text(home, R.id.todayIncome).startsWith("￥"));
        assertTrue(text(home, R.id.todayCompleteCount).endsWith("单"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.container).getVisibility());

        list.getChildAt(0).findViewById(R.id.acceptTv).performClick();
        Intent[] opened = new Intent[1];
        await("the taken order to open", () -> (opened[0] = next(shadowOf(home))) != null);
        assertEquals(WashOrderActivity.class.getName(), opened[0].getComponent().getClassName());
        // The accepted order's id comes from the started screen's extra and is looked up on the
        // server, which now reports status "4".
        long taken = opened[0].getLongExtra("appointmentId", 0);
        Appointment order = offMain(() -> app().getApi().getAppointment(taken).blockingFirst()).getData();
        assertEquals("4", order.getStatus());
    }

    @Test
    public void goingOffDutyAndBackChangesTheWorkersState() throws Exception {
        logIn("13800000001");
        // the worker shows once home's own fetch has stored him, so no older copy comes after
        offMain(() -> {
            app().getDatabase().getUserDao().deleteAll();
            return null;
        });
        HomeRootActivity home = home();
        await("on duty", () -> "出工中".equals(text(home, R.id.currentStatus)));
        home.findViewById(R.id.restTv).performClick();
        await("resting", () -> "休息中".equals(text(home, R.id.currentStatus)));
        // After the rest click the server reports the worker's status as "1", and the start-work
        // icon then brings back the on-duty text.
        assertEquals("1", offMain(() -> app().getApi().getUser().blockingFirst()).getData().getUser().getStatus());
        home.findViewById(R.id.startWorkIv).performClick();
        await("on duty again", () -> "出工中".equals(text(home, R.id.currentStatus)));
    }

    @Test
    public void goingOnDutyUncertifiedOffersTheCertification() throws Exception {
        // This account starts out resting. Going on duty without certification brings up a
        // snackbar whose action opens the certification screen.
        logIn("13800000003");
        HomeRootActivity home = home();
        await("resting", () -> "休息中".equals(text(home, R.id.currentStatus)));
        home.findViewById(R.id.startWorkIv).performClick();
        View window = home.getWindow().getDecorView();
        await("the certification snackbar", () -> shows(window, "尚未进行车博士认证或未认证通过"));
        await("its action", () -> shows(window, "前往认证"));
        clickText(window, "前往认证");
        assertEquals(AuthActivity.class.getName(), started(shadowOf(home)));
    }

    @Test
    public void theHeaderLinksOpenTheirScreens() throws Exception {
        logIn("13800000001");
        HomeRootActivity home = home();
        ShadowActivity shadow = shadowOf(home);
        home.findViewById(R.id.userIv).performClick();
        assertEquals(UserActivity.class.getName(), started(shadow));
        home.findViewById(R.id.authIv).performClick();
        assertEquals(AuthActivity.class.getName(), started(shadow));
        // The user and certification screens are plain starts. Income and orders are started for
        // result: income with request code 16, orders with the orderTabs extra set to 1.
        home.findViewById(R.id.todayIncomeBtn).performClick();
        ShadowActivity.IntentForResult income = shadow.getNextStartedActivityForResult();
        assertEquals(IncomeActivity.class.getName(), income.intent.getComponent().getClassName());
        assertEquals(16, income.requestCode);
        home.findViewById(R.id.todayCountBtn).performClick();
        ShadowActivity.IntentForResult orders = shadow.getNextStartedActivityForResult();
        assertEquals(OrderActivity.class.getName(), orders.intent.getComponent().getClassName());
        assertEquals(1, orders.intent.getIntExtra("orderTabs", 0));
    }

    @Test
    public void onDutyThePositionGoesToTheServer() throws Exception {
        logIn("13800000001");
        shadowOf(app()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        home();
        // far from every seeded order: none is within 10 km any more
        Location faraway = new Location(LocationManager.GPS_PROVIDER);
        faraway.setLatitude(39.90);
        faraway.setLongitude(116.40);
        faraway.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(faraway);
        await("the position on the server", () -> {
            // Each poll advances the main looper by 20 seconds so home's timed work can run, then
            // asks the server for orders within ten kilometers. A null or empty list means the far
            // position reached the server.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
            List<Appointment> nearby = offMain(() -> app().getApi().getTenKilometersAppointments().blockingFirst()).getData().getRows();
            return nearby == null || nearby.isEmpty();
        });
    }

    private static void logInThroughTheLoginScreen(String phone) {
        // Clearing the stored token first lets the login screen log in this phone with the fixed
        // password.
        app().getPreferences().edit().remove("token").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.username)).setText(phone);
        ((TextView) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
    }

    @Test
    public void eachLoginShowsItsWorker() throws Exception {
        // 10001 finishes order 5011 now: he has done one more order today than 10002
        logIn("13800000001");
        Picture after = new Picture();
        after.setUrl("http://127.0.0.1:18080/files/seed-after.jpg");
        // The wash is completed with one after picture while the first account's token is set, and
        // the token is then removed so that home is built logged out.
        offMain(() -> app().getApi().completeWash(5011, new WashPicture(Collections.singletonList(after))).blockingFirst());
        app().getPreferences().edit().remove("token").commit();
        HomeRootActivity home = home();

        // Home stays built and open while each login happens on a separate login screen, so home's
        // header must follow the newest login.
        logInThroughTheLoginScreen("13800000002");
        await("the first worker, resting", () -> "休息中".equals(text(home, R.id.currentStatus))
                && text(home, R.id.todayCompleteCount).endsWith("单"));
        // The first-read account's count, read without its "单" suffix, is the base, and the other
        // account must show one more: for example 3单, then 4单.
        int first = Integer.parseInt(text(home, R.id.todayCompleteCount).replace("单", ""));
        logInThroughTheLoginScreen("13800000001");
        await("the second worker, on duty with his own count", () -> "出工中".equals(text(home, R.id.currentStatus))
                && text(home, R.id.todayCompleteCount).equals((first + 1) + "单"));
    }
}

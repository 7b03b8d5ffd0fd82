/*
 * Robolectric tests that drive the order detail screen through each order state. Each test opens
 * an order by id with openOrder, then clicks its buttons, menu items and dialogs. It then checks
 * the views, toasts, started Intents and result code, and the order's status as the backend
 * reports it afterwards. Every test logs in first. Some tests change backend data directly through
 * app().getApi() calls run off the main thread, so the screen meets an order that another session
 * has already changed.
 */
package com.sysabex.carwashbusiness.ui.wash.accept;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.ui.components.PictureViewActivity;
import com.sysabex.carwashbusiness.ui.live.VideoListActivity;
import com.sysabex.carwashbusiness.ui.wash.process.CarWashProcessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.await;
import static com.sysabex.carwashbusiness.TestSupport.offMain;
import static com.sysabex.carwashbusiness.TestSupport.server;
import static com.sysabex.carwashbusiness.ui.wash.WashTestSupport.order;
import static com.sysabex.carwashbusiness.ui.wash.accept.OrderTestSupport.awaitToast;
import static com.sysabex.carwashbusiness.ui.wash.accept.OrderTestSupport.login;
import static com.sysabex.carwashbusiness.ui.wash.accept.OrderTestSupport.openOrder;
import static com.sysabex.carwashbusiness.ui.wash.accept.OrderTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order page (WashOrderActivity + AcceptOrderFragment) against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class WashOrderActivityTest {

    /**
     * Tests treat a child count of 1 in this container as the sign that the order's action row has
     * been built.
     */
    private static ViewGroup statusContainer(Activity activity) {
        return activity.findViewById(R.id.orderStatusContainer);
    }

    /**
     * Runs everything queued on the main looper, so posted dialog shows and fragment commits
     * finish before the test looks them up by tag.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheOrderAndRetriesAfterAFailedLoad() throws Exception {
        // Logs in while the first server is still up; the server is then stopped so the first load
        // of the order fails.
        login("13800000001");
        // Keeps the port so a new server can start on the same address the app's client already
        // uses.
        int port = server().port();
        server().stop();
        // Tests that use confirmBtn and cancelBtn pass true here, and tests that use acceptBtn
        // pass false.
        WashOrderActivity activity = openOrder(5001, false);
        // With the server down, the load fails and the retry layout must appear before the test
        // restarts anything.
        await("the retry", () -> activity.findViewById(R.id.retryLyt).getVisibility() == View.VISIBLE);

        BackendServer again = BackendServer.start(port);
        try {
            // Logs in again against the restarted server before the retry request is made.
            login("13800000001");
            activity.findViewById(R.id.retry).performClick();
            await("the order", () -> text(activity, R.id.orderId).contains("5001"));
        } finally {
            again.stop();
        }
        assertEquals(View.GONE, activity.findViewById(R.id.retryLyt).getVisibility());
        assertTrue(text(activity, R.id.addressInfo).contains("文三路 478 号"));
        assertEquals("服务类型：精致洗车", text(activity, R.id.serviceInfo));
        assertTrue(text(activity, R.id.time).startsWith("预约时间："));
        assertEquals("精致洗车", text(activity, R.id.statusBannerTv));
        ViewGroup info = activity.findViewById(R.id.orderInfoContainer);
        // An open order shows six info rows, with the phone row at index 1; the cancelled order in
        // the last test shows four rows and no phone row.
        assertEquals(6, info.getChildCount());
        assertTrue(((TextView) info.getChildAt(1)).getText().toString().startsWith("手机号码："));
        assertEquals("确认接单", text(activity, R.id.acceptBtn));
    }

    @Test
    public void acceptsAnOpenOrder() throws Exception {
        login("13800000001");
        WashOrderActivity activity = openOrder(5001, false);

        activity.findViewById(R.id.acceptBtn).performClick();
        awaitToast("接单成功");
        // Waits until the accept button is gone and the status container holds the one action row,
        // which shows the page was rebuilt for the accepted order.
        await("the order in progress", () -> activity.findViewById(R.id.acceptBtn) == null
                && statusContainer(activity).getChildCount() == 1);
        // RESULT_OK is what lets a caller such as OrderActivity reload its list, as
        // OrderActivityTest checks.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The status is read back from the backend, not from the screen, so it proves the accept
        // reached the server.
        assertEquals("4", order(5001).getStatus());
    }

    @Test
    public void takingAnOrderSomeoneElseTookShowsTheServersMessage() throws Exception {
        // login returns the token it stores; the second login leaves this user's token active, and
        // both tokens are kept for swapping.
        String other = login("13800000002");
        String mine = login("13800000001");
        WashOrderActivity activity = openOrder(5001, false);
        // Swaps in the other user's token so the next two calls act as that user; commit() writes
        // synchronously, so the very next request already sees it.
        app().getPreferences().edit().putString("token", other).commit();
        // The blocking API calls run off the main thread through offMain, then the other user
        // takes order 5001 before this screen tries to.
        offMain(() -> app().getApi().setWorking().blockingFirst());
        assertEquals(0, offMain(() -> app().getApi().takingOrder(5001).blockingFirst()).getStatu());
        // Restores this user's token, so the screen's own accept is made as this user and meets an
        // order that is already taken.
        app().getPreferences().edit().putString("token", mine).commit();

        activity.findViewById(R.id.acceptBtn).performClick();
        awaitToast("手慢了，该订单已被接取");
        // After the failed accept, the button must show its accept label again rather than stay in
        // a busy state.
        await("the accept label back", () -> "确认接单".equals(text(activity, R.id.acceptBtn)));
    }

    @Test
    public void acceptsADispatchedOrder() throws Exception {
        login("13800000001");
        WashOrderActivity activity = openOrder(5007, true);

        // A dispatched order offers confirm and cancel buttons instead of the accept button.
        activity.findViewById(R.id.confirmBtn).performClick();
        await("the order in progress", () -> activity.findViewById(R.id.confirmBtn) == null
                && statusContainer(activity).getChildCount() == 1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("4", order(5007).getStatus());
    }

    @Test
    public void refusesADispatchedOrder() throws Exception {
        login("13800000001");
        WashOrderActivity activity = openOrder(5007, true);

        activity.findViewById(R.id.cancelBtn).performClick();
        awaitToast("已取消该订单");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // After the refusal, the dispatch list from the backend is empty, so the refusal removed
        // the only dispatch.
        assertTrue(offMain(() -> app().getApi().getSystemDispatchList().blockingFirst()).getData().getRows().isEmpty());
    }

    @Test
    public void anOrderInProgressNavigatesCallsAndStartsTheWash() throws Exception {
        login("13800000001");
        // Installs a package under the map app's name, so the navigation chooser has at least one
        // entry to list.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app().getPackageManager()).installPackage(amap);
        // Granting CALL_PHONE lets the call go out as ACTION_CALL without a permission prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        WashOrderActivity activity = openOrder(5010, false);
        await("the order's buttons", () -> statusContainer(activity).getChildCount() == 1);
        // In the action row, child 0 navigates, child 4 calls and child 2 starts the wash, as the
        // Intents below check.
        ViewGroup buttons = (ViewGroup) statusContainer(activity).getChildAt(0);

        buttons.getChildAt(0).performClick();
        idle();
        // The chooser is a support DialogFragment tagged ItemsDialog, found only after the idle
        // above has committed it.
        DialogFragment maps = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ItemsDialog");
        ListView list = ((AlertDialog) maps.getDialog()).getListView();
        // Picking the first entry starts an ACTION_VIEW Intent with a route URI for that app.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        assertTrue(navigation.getData().toString().startsWith("androidamap://route?"));

        // The call button shows a framework android.app.AlertDialog, unlike the support dialog
        // used for navigation, so the positive button is what confirms the call.
        buttons.getChildAt(4).performClick();
        idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:13700000009"), call.getData());

        // Starting the wash passes the order id, processWashType 1 and the order's arrive time as
        // startTime; CarWashProcessActivityTest builds the same Intent.
        buttons.getChildAt(2).performClick();
        Intent wash = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarWashProcessActivity.class.getName(), wash.getComponent().getClassName());
        assertEquals(5010L, wash.getLongExtra("appointmentId", 0));
        assertEquals(1, wash.getIntExtra("processWashType", 0));
        assertEquals(order(5010).getArriveTime(), wash.getLongExtra("startTime", -1));
    }

    @Test
    public void anOrderSomeoneElseTookCloses() throws Exception {
        login("13800000001");
        // Order 5022 already belongs to someone else, so loading it shows a toast and finishes the
        // screen without any click.
        WashOrderActivity activity = openOrder(5022, false);

        awaitToast("该订单已被别人接取！");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelsAnOrderWithAReasonAndRefusesABlankOne() throws Exception {
        login("13800000001");
        WashOrderActivity activity = openOrder(5010, false);

        shadowOf(activity).clickMenuItem(R.id.menu_item_cancel);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText reason = dialog.findViewById(R.id.reasonEdit);
        // A reason of only spaces counts as blank, so submitting it shows a toast and leaves the
        // backend status at 4.
        reason.setText("  ");
        dialog.findViewById(R.id.dialogSubmit).performClick();
        awaitToast("请填写取消原因！");
        assertEquals("4", order(5010).getStatus());

        reason.setText("车主临时改约");
        dialog.findViewById(R.id.dialogSubmit).performClick();
        // A real reason closes the dialog, shows the cancelled tips with the reason on the page,
        // sets RESULT_OK and moves the backend status to 7.
        await("the cancelled order", () -> "服务人员取消".equals(text(activity, R.id.tips)));
        assertFalse(dialog.isShowing());
        assertEquals("车主临时改约", text(activity, R.id.cancelReason));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("7", order(5010).getStatus());
    }

    @Test
    public void aWashingOrderOpensTheFinishStep() throws Exception {
        login("13800000001");
        WashOrderActivity activity = openOrder(5011, false);

        // For order 5011 the same acceptBtn does not accept; it starts CarWashProcessActivity with
        // processWashType 2.
        activity.findViewById(R.id.acceptBtn).performClick();
        Intent finish = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarWashProcessActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals(2, finish.getIntExtra("processWashType", 0));
        assertEquals(5011L, finish.getLongExtra("appointmentId", 0));
    }

    @Test
    public void aDoneOrderOffersTheCommentWhenNoneIsGiven() throws Exception {
        login("13800000001");
        WashOrderActivity activity = openOrder(5012, false);

        // The comment button shows only because order 5012 has no comment yet.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.commentBtnLyt).getVisibility());
        activity.findViewById(R.id.commentBtn).performClick();
        idle();
        DialogFragment comment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("comment");
        // The comment dialog cannot be cancelled, so back or an outside tap will not dismiss it;
        // only its own close icon does.
        assertFalse(comment.isCancelable());
    }

    @Test
    public void aCommentedOrderShowsTheCommentPhotosAndRecordings() throws Exception {
        login("13800000001");
        WashOrderActivity activity = openOrder(5013, false);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.myCommentLyt).getVisibility());
        // Order 5013 carries a five-star comment with two tags and four before and four after
        // pictures.
        assertEquals(5f, ((RatingBar) activity.findViewById(R.id.commentRating)).getRating(), 0f);
        assertEquals("车主很好沟通。", text(activity, R.id.description));
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.tags)).getChildCount());
        ViewGroup after = activity.findViewById(R.id.stopWashPicsContainer);
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.startWashPicsContainer)).getChildCount());
        assertEquals(4, after.getChildCount());

        // Tapping after-picture child 2 opens the viewer at index 2 of the full URL list; that
        // entry is the file named after-3, because the list index starts at 0 and the file numbers
        // start at 1.
        after.getChildAt(2).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getIntExtra("imageIndex", -1));
        assertTrue(viewer.getStringArrayListExtra("imageUrl").get(2).endsWith("5013-after-3.jpg"));

        // The record button opens the video list with the order id under extra_appointmentid.
        activity.findViewById(R.id.checkRecordBtn).performClick();
        Intent videos = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals(5013L, videos.getLongExtra("extra_appointmentid", 0));
    }

    @Test
    public void aCancelledOrderShowsWhoCancelledAndWhy() throws Exception {
        login("13800000001");
        WashOrderActivity activity = openOrder(5016, false);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.cancelTipsLyt).getVisibility());
        assertEquals("用户取消", text(activity, R.id.tips));
        assertEquals("临时有事，改天再洗", text(activity, R.id.cancelReason));
        ViewGroup info = activity.findViewById(R.id.orderInfoContainer);
        // A cancelled order shows only four info rows, and the loop proves none of them is the
        // phone row.
        assertEquals(4, info.getChildCount());
        for (int i = 0; i < info.getChildCount(); i++) {
            assertFalse(((TextView) info.getChildAt(i)).getText().toString().startsWith("手机号码："));
        }
        // A cancelled order has no accept button at all.
        assertNull(activity.findViewById(R.id.acceptBtn));
    }
}

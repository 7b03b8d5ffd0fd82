/*
 * Tests handing order 5010 from worker 13800000001 to another worker through the order page's
 * transfer menu item. openTransfer logs in with OrderTestSupport, which also stores the worker the
 * way the app does. It waits for the order's single status button and then opens the form. A
 * transfer succeeds only with the code the server last sent to the target phone. A nine-digit
 * phone is refused before any code is sent, and the order keeps its worker.
 */
package com.sysabex.carwashbusiness.ui.wash.accept;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.sysabex.carwashbusiness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.sysabex.carwashbusiness.TestSupport.await;
import static com.sysabex.carwashbusiness.TestSupport.server;
import static com.sysabex.carwashbusiness.ui.wash.WashTestSupport.order;
import static com.sysabex.carwashbusiness.ui.wash.accept.OrderTestSupport.awaitToast;
import static com.sysabex.carwashbusiness.ui.wash.accept.OrderTestSupport.login;
import static com.sysabex.carwashbusiness.ui.wash.accept.OrderTestSupport.openOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Transferring an order in progress to another worker (menu of the order page → TransferOrderFragment). */
@RunWith(RobolectricTestRunner.class)
public class TransferOrderFragmentTest {

    private static WashOrderActivity openTransfer() throws Exception {
        login("13800000001");
        WashOrderActivity activity = openOrder(5010, false);
        // The menu is used only after the status container holds its one button, so the page has
        // already loaded the order.
        await("the order's buttons", () -> ((ViewGroup) activity.findViewById(R.id.orderStatusContainer)).getChildCount() == 1);
        shadowOf(activity).clickMenuItem(R.id.menu_item_transfer_order);
        await("the transfer form", () -> activity.findViewById(R.id.phoneEdit) != null);
        return activity;
    }

    @Test
    public void transfersWithTheCodeSentToTheOtherWorker() throws Exception {
        WashOrderActivity activity = openTransfer();
        Button sms = activity.findViewById(R.id.smsBtn);
        Button submit = activity.findViewById(R.id.submitBtn);
        ((EditText) activity.findViewById(R.id.phoneEdit)).setText("13800000002");

        sms.performClick();
        // Once the code is requested, the send button turns into a countdown ending in the seconds
        // character.
        await("the countdown", () -> sms.getText().toString().endsWith("秒"));
        assertTrue(submit.isEnabled());
        assertEquals("转单", submit.getText().toString());

        ((EditText) activity.findViewById(R.id.sms)).setText(server().lastSmsCode("13800000002"));
        submit.performClick();
        awaitToast("订单转让成功！");
        assertTrue(activity.isFinishing());
        // On the server the order's acceptId moves from 10001 to 10002.
        assertEquals(10002, order(5010).getAcceptId());
    }

    @Test
    public void aMalformedPhoneSendsNothing() throws Exception {
        WashOrderActivity activity = openTransfer();
        ((EditText) activity.findViewById(R.id.phoneEdit)).setText("1380000002");

        activity.findViewById(R.id.smsBtn).performClick();
        awaitToast("请输入正确格式的手机号");
        // Submit is tapped anyway, and the acceptId check below shows it did not transfer.
        activity.findViewById(R.id.submitBtn).performClick();

        // No code was recorded for the malformed number.
        assertNull(server().lastSmsCode("1380000002"));
        assertEquals(10001, order(5010).getAcceptId());
    }
}

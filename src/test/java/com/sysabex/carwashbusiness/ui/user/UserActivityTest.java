/*
 * Drives the account screen as a logged-in worker. It waits for the asynchronously loaded profile,
 * then taps every entry row and checks which activity each one starts. Finally it checks that one
 * entry swaps a wallet fragment into the same activity, hiding the account content, and that Back
 * restores that content.
 */
package com.sysabex.carwashbusiness.ui.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.ui.material.history.MaterialApplyHistoryActivity;
import com.sysabex.carwashbusiness.ui.material.mine.MaterialDetailsActivity;
import com.sysabex.carwashbusiness.ui.user.bankcard.BankCardListActivity;
import com.sysabex.carwashbusiness.ui.user.clientcomment.ClientCommentActivity;
import com.sysabex.carwashbusiness.ui.user.edit.UserEditActivity;
import com.sysabex.carwashbusiness.ui.user.invitecode.InviteCodeActivity;
import com.sysabex.carwashbusiness.ui.user.setting.SettingActivity;
import com.sysabex.carwashbusiness.ui.user.wallet.WalletFragment;
import com.sysabex.carwashbusiness.ui.wash.dipatchrecord.DispatchRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static com.sysabex.carwashbusiness.TestSupport.await;
import static com.sysabex.carwashbusiness.TestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    @Test
    public void showsTheWorkerAndOpensEachScreenOfTheAccount() throws Exception {
        logIn("13800000001");
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        // The profile arrives asynchronously after setup, so the nickname is polled with await
        // rather than read at once; the phone is asserted only after this wait.
        await("the worker", () -> "张师傅".equals(((TextView) activity.findViewById(R.id.nickname)).getText().toString()));
        assertEquals("13800000001", ((TextView) activity.findViewById(R.id.phone)).getText().toString());

        LinearLayout entries = activity.findViewById(R.id.itemContainer);
        // Index i of this list pairs with child i of the entry container. The null at index 1
        // marks the entry that opens a fragment in this activity instead of starting another one,
        // so the loop skips it and it is checked after the loop.
        List<Class<?>> screens = Arrays.asList(UserEditActivity.class, null, BankCardListActivity.class,
                ClientCommentActivity.class, InviteCodeActivity.class, MaterialApplyHistoryActivity.class,
                MaterialDetailsActivity.class, DispatchRecordActivity.class, SettingActivity.class);
        // Guards the index pairing: an added or removed entry fails here rather than as a wrong
        // class name further down.
        assertEquals(screens.size(), entries.getChildCount());
        for (int i = 0; i < screens.size(); i++) {
            if (screens.get(i) == null) {
                continue;
            }
            entries.getChildAt(i).performClick();
            // getNextStartedActivity takes the intent off Robolectric's queue, so each iteration
            // sees only the activity its own click started.
            assertEquals(screens.get(i).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        entries.getChildAt(1).performClick();
        // Fragment transactions are committed asynchronously; running the pending ones makes the
        // container's fragment and the content visibility checkable at once.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WalletFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.userContent).getVisibility());
        // Back is expected to remove the wallet fragment and show the account content again, which
        // needs the same flush before the visibility check.
        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.userContent).getVisibility());
    }
}

/*
 * Opens the withdrawal screen without a withdrawAccessType extra and checks, by its title, that
 * the withdrawal history is shown. The test then checks the seeded withdrawals' rows. Rows are
 * found by the text of their account line through row(), which only looks at children currently
 * laid out, so lower rows are reached by scrolling until they appear. Each status is checked for
 * its text and for the fill colour of its GradientDrawable background.
 */
package com.sysabex.carwashbusiness.ui.user.withdraw;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.logIn;
import static com.sysabex.carwashbusiness.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class DrawHistoryFragmentTest {

    /**
     * The field is shared with row(), which searches its laid-out children.
     */
    private RecyclerView list;

    @Test
    public void listsTheWithdrawalsWithStatusColoursAndTheFailureReason() throws Exception {
        logIn("13800000001");
        WithdrawActivity activity = Robolectric.buildActivity(WithdrawActivity.class, new Intent(app(), WithdrawActivity.class)).setup().get();
        assertEquals("提现记录", activity.getSupportActionBar().getTitle().toString());
        list = activity.findViewById(R.id.list);
        await("the seeded withdrawals", () -> row("张伟    13800000001") != null);

        // The failed row shows its reason in infoTv. The pending row below keeps infoTv gone.
        View failed = row("张伟    zhangwei");
        assertNotNull(failed);
        assertStatus(failed, "提现失败", R.color.red_500);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.infoTv).getVisibility());
        assertEquals("失败原因：支付宝账户格式不正确", ((TextView) failed.findViewById(R.id.infoTv)).getText().toString());

        View pending = row("张伟    13800000001");
        assertStatus(pending, "审核中", R.color.green_500);
        assertEquals(View.GONE, pending.findViewById(R.id.infoTv).getVisibility());
        // The amount is shown with one decimal and the yuan suffix, here 50.0.
        assertEquals("50.0元", ((TextView) pending.findViewById(R.id.withdrawMoney)).getText().toString());

        await("the card withdrawal", () -> {
            // Each poll scrolls 500 pixels so lower rows join the laid-out children that row() can
            // see.
            list.scrollBy(0, 500);
            return row("中国工商银行 - 张伟    **** **** **** 4567") != null;
        });
        assertStatus(row("中国工商银行 - 张伟    **** **** **** 4567"), "提现成功", R.color.colorAccent);
    }

    /** The shown row whose account line reads info, or null. */
    private View row(String info) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView line = list.getChildAt(i).findViewById(R.id.withdrawInfo);
            // Children without a withdrawInfo view are skipped by the null check.
            if (line != null && info.equals(line.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private void assertStatus(View row, String text, int colour) {
        TextView status = row.findViewById(R.id.withdrawStatus);
        assertEquals(text, status.getText().toString());
        // The status colour is read as the default colour of the background's state list and
        // compared with the resolved colour resource.
        assertEquals(ContextCompat.getColor(app(), colour), ((GradientDrawable) status.getBackground()).getColor().getDefaultColor());
    }
}

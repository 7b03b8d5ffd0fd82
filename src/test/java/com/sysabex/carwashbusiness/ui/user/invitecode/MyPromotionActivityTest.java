/*
 * Checks the list of workers the account has invited. A logged-in account sees two entries
 * carrying nickname, masked phone and contribution text. A footer then reports that there are no
 * more once the next page comes back empty. A logged-out start shows the retry row and a login
 * toast, and retrying as an account with no invitees shows the empty state instead.
 */
package com.sysabex.carwashbusiness.ui.user.invitecode;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysabex.carwashbusiness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.await;
import static com.sysabex.carwashbusiness.TestSupport.server;
import static com.sysabex.carwashbusiness.TestSupport.logIn;
import static com.sysabex.carwashbusiness.ui.material.ServiceTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyPromotionActivityTest {

    private static MyPromotionActivity launch() {
        return Robolectric.buildActivity(MyPromotionActivity.class, new Intent(app(), MyPromotionActivity.class)).setup().get();
    }

    @Test
    public void listsTheInvitedWorkersNewestFirstUntilNoMore() throws Exception {
        logIn("13800000001");
        MyPromotionActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.list);
        // Three adapter items means two entries plus the footer; waiting for a holder at position
        // 1 also makes sure the rows are laid out.
        await("the promotions", () -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(1) != null);
        List<String> first = texts(list.findViewHolderForAdapterPosition(0).itemView);
        // The collected texts serve as the failure message, so a mismatch prints every string in
        // the row.
        assertTrue(first.toString(), first.containsAll(Arrays.asList("昵称：王师傅", "手机号：138****003", "贡献+10.0")));
        assertTrue(texts(list.findViewHolderForAdapterPosition(1).itemView).contains("昵称：李师傅"));
        // the second page (offset 10) is empty: the footer says so and nothing is repeated
        await("the end of the pages", () -> list.findViewHolderForAdapterPosition(2) != null
                && texts(list.findViewHolderForAdapterPosition(2).itemView).contains("没有更多的推广了"));
        // The count is still three after the empty page, so nothing was appended twice.
        assertEquals(3, list.getAdapter().getItemCount());
        // The empty layout stays hidden because the list has entries.
        assertEquals(View.GONE, activity.findViewById(R.id.emptyLyt).getVisibility());
    }

    @Test
    public void retryRowLoadsAgainAfterAFailure() throws Exception {
        server();
        MyPromotionActivity activity = launch();   // not logged in: the stand-in refuses
        await("the retry row", () -> activity.findViewById(R.id.retryLyt).getVisibility() == View.VISIBLE);
        // The failed load surfaces the server's refusal as a toast.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        logIn("13800000002");   // a worker who has invited nobody
        activity.findViewById(R.id.retry).performClick();
        await("the empty state", () -> activity.findViewById(R.id.emptyLyt).getVisibility() == View.VISIBLE);
        // A successful retry hides the retry row even though the result is empty.
        assertEquals(View.GONE, activity.findViewById(R.id.retryLyt).getVisibility());
        // The first text inside the empty layout is its message.
        assertEquals("暂无推广记录", texts(activity.findViewById(R.id.emptyLyt)).get(0));
    }
}

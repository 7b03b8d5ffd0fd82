/*
 * Tests My orders opened as home opens it, with orderTabs set to 1. Each of the four ViewPager
 * tabs is a fragment holding a RecyclerView, looked up by the pager's fragment tag. Helpers count
 * a tab's order rows without its footer and return null or -1 while a page is not ready, so awaits
 * keep polling. The tests check the opening tab, the tab titles, the no-more footer and the reload
 * after an order comes back with RESULT_OK.
 */
package com.sysabex.carwashbusiness.ui.wash.order;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.ui.wash.accept.WashOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.await;
import static com.sysabex.carwashbusiness.TestSupport.offMain;
import static com.sysabex.carwashbusiness.ui.wash.accept.OrderTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders, as home opens it: request 16 with orderTabs = 1. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    private static OrderActivity open() throws Exception {
        login("13800000001");
        Intent intent = new Intent(app(), OrderActivity.class).putExtra("orderTabs", 1);
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        // The four tabs hold 2, 5, 2 and 2 orders in the backend data, and open waits until every
        // list has loaded.
        await("the four lists", () -> rows(activity, 0) == 2 && rows(activity, 1) == 5
                && rows(activity, 2) == 2 && rows(activity, 3) == 2);
        return activity;
    }

    private static Fragment page(OrderActivity activity, int position) {
        // FragmentPagerAdapter tags its pages "android:switcher:" + pager id + ":" + position; the
        // lookup returns null until that page exists.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    private static RecyclerView list(OrderActivity activity, int position) {
        Fragment page = page(activity, position);
        // Returns null while the page or its view is missing, so callers inside await keep polling
        // instead of throwing.
        return page == null || page.getView() == null ? null : page.getView().findViewById(R.id.list);
    }

    /** The order rows of a tab's list, less its footer. */
    private static int rows(OrderActivity activity, int position) {
        RecyclerView list = list(activity, position);
        // Returns -1 while not ready; otherwise subtracts the footer item, so an adapter with 6
        // items gives 5 rows.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount() - 1;
    }

    @Test
    public void showsEachTabsOrdersOpenOnTheGivenTab() throws Exception {
        OrderActivity activity = open();

        // The orderTabs extra of 1 opens the pager on its second tab.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("已完成", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
        assertEquals("待评价", ((TextView) tabs.getTabAt(3).getCustomView()).getText().toString());
        RecyclerView cancelled = list(activity, 2);
        assertEquals("用户取消", ((TextView) cancelled.getChildAt(0).findViewById(R.id.washStatus)).getText().toString());
    }

    @Test
    public void asksForTheNextPageAtTheEndOfTheList() throws Exception {
        OrderActivity activity = open();
        RecyclerView done = list(activity, 1);
        // Tab 1 has 5 rows at positions 0 to 4, so position 5 is the footer; scrolling there asks
        // for the next page.
        done.scrollToPosition(5);

        // The footer is the last attached child, and its no-more layout must be visible once the
        // backend has no more orders.
        await("the end of the list", () -> done.getChildAt(done.getChildCount() - 1).findViewById(R.id.noMoreLyt) != null
                && done.getChildAt(done.getChildCount() - 1).findViewById(R.id.noMoreLyt).getVisibility() == View.VISIBLE);
        TextView noMore = done.getChildAt(done.getChildCount() - 1).findViewById(R.id.noMoreData);
        assertEquals("无更多订单信息了", noMore.getText().toString());
    }

    @Test
    public void opensAnOrderAndReloadsWhenItChanged() throws Exception {
        OrderActivity activity = open();
        RecyclerView inProgress = list(activity, 0);

        inProgress.getChildAt(0).performClick();
        ShadowActivity.IntentForResult order = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WashOrderActivity.class.getName(), order.intent.getComponent().getClassName());
        long id = order.intent.getLongExtra("appointmentId", 0);
        // Either in-progress order may be first in the list, so both ids are accepted.
        assertTrue(id == 5010 || id == 5011);

        // Cancels 5010 on the backend, then returns RESULT_OK to the activity; the reload must
        // leave one in-progress row.
        offMain(() -> app().getApi().cancelAppointment(5010, "车主改约").blockingFirst());
        shadowOf(activity).receiveResult(order.intent, Activity.RESULT_OK, null);
        await("the reloaded list", () -> rows(activity, 0) == 1);
    }
}

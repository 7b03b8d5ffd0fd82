/*
 * Robolectric tests of the application history screen, a ViewPager of status tabs. The first test
 * opens on tab 2 through the material.tab extra. It checks the pager, the selected tab, the text
 * colours of the custom tab views, and the menu item that starts MaterialApplyActivity. The second
 * test finds each tab's fragment by its status argument and reads every row once paging reaches
 * the end footer, checking that each status lists only its own applications.
 */
package com.sysabex.carwashbusiness.ui.material.history;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.ui.material.MaterialApplyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.await;
import static com.sysabex.carwashbusiness.TestSupport.logIn;
import static com.sysabex.carwashbusiness.ui.material.ServiceTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaterialApplyHistoryActivityTest {

    /**
     * The tab index is passed as an int extra, and setup() resumes the activity so the pager
     * already shows that tab.
     */
    private static MaterialApplyHistoryActivity launch(int tab) {
        Intent intent = new Intent(app(), MaterialApplyHistoryActivity.class).putExtra("material.tab", tab);
        return Robolectric.buildActivity(MaterialApplyHistoryActivity.class, intent).setup().get();
    }

    @Test
    public void opensOnTheTabItIsAskedForAndAppliesFromTheMenu() throws Exception {
        logIn("13800000001");
        MaterialApplyHistoryActivity activity = launch(2);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getSelectedTabPosition());
        // Each tab uses a custom TextView; the selected one is coloured #3eaeff and the others
        // #222222, checked here on tabs 2 and 0.
        TextView failed = (TextView) tabs.getTabAt(2).getCustomView();
        assertEquals("申请失败", failed.getText().toString());
        assertEquals(Color.parseColor("#3eaeff"), failed.getCurrentTextColor());
        assertEquals(Color.parseColor("#222222"), ((TextView) tabs.getTabAt(0).getCustomView()).getCurrentTextColor());

        shadowOf(activity).clickMenuItem(R.id.menu_material_apply);
        // The menu item starts the application form directly, so the started intent names that
        // class.
        assertEquals(MaterialApplyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachTabPagesOnlyTheApplicationsOfItsStatus() throws Exception {
        logIn("13800000001");
        // rows() looks each status up among the fragments already attached, so all three tabs must
        // exist at this point.
        MaterialApplyHistoryActivity activity = launch(0);
        List<String> succeeded = rows(activity, "1");
        List<String> ongoing = rows(activity, "0");
        List<String> refused = rows(activity, "2");

        // Each message carries the list text, so a failure shows what the tab actually held.
        assertTrue(succeeded.toString(), succeeded.contains("申领单号：WL0001") && succeeded.contains("领取地点：文三路物料仓"));
        // The spec name and its count of 2 appear as separate texts of the row.
        assertTrue(succeeded.contains("洗车液 5L") && succeeded.contains("2"));
        assertTrue(ongoing.toString(), ongoing.contains("申领单号：WL0003"));
        assertTrue(refused.toString(), refused.contains("申领单号：WL0002") && refused.contains("失败原因：单项物料申领数量不能超过20"));
        for (String other : new String[] {"申领单号：WL0002", "申领单号：WL0003"}) {
            assertFalse(other, succeeded.contains(other));
        }
        for (String other : new String[] {"申领单号：WL0001", "申领单号：WL0002"}) {
            assertFalse(other, ongoing.contains(other));
        }
        for (String other : new String[] {"申领单号：WL0001", "申领单号：WL0003"}) {
            assertFalse(other, refused.contains(other));
        }
        // The failure-reason label belongs only to refused rows, so the joined success texts must
        // not contain it.
        assertFalse(succeeded.toString(), String.join("", succeeded).contains("失败原因"));
    }

    /** The texts of every row of the tab for status, read once its pages have ended. */
    private static List<String> rows(MaterialApplyHistoryActivity activity, String status) throws Exception {
        // Scans every fragment and keeps the last match. If no fragment has that status, page
        // stays null and the next line throws.
        Fragment page = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (status.equals(fragment.getArguments().getString("status"))) {
                page = fragment;
            }
        }
        RecyclerView list = page.getView().findViewById(R.id.list);
        List<String> texts = new ArrayList<>();
        // Each poll scrolls to the current last position, which lets further pages be requested,
        // until the last row is the no-more footer. The check last > 0 requires at least one real
        // row before that footer.
        await("the end of the pages of " + status, () -> {
            int last = list.getAdapter().getItemCount() - 1;
            // Math.max keeps the position at 0 while the adapter is empty, where count - 1 would
            // be -1.
            list.scrollToPosition(Math.max(last, 0));
            return last > 0 && list.findViewHolderForAdapterPosition(last) != null
                    && texts(list.findViewHolderForAdapterPosition(last).itemView).contains("没有更多的物料申请记录了");
        });
        // Rows are read one at a time after scrolling, because only bound positions have a view
        // holder; the footer's text is collected too.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            int at = position;
            list.scrollToPosition(at);
            await("row " + at, () -> list.findViewHolderForAdapterPosition(at) != null && !list.isLayoutRequested());
            texts.addAll(texts(list.findViewHolderForAdapterPosition(at).itemView));
        }
        return texts;
    }
}

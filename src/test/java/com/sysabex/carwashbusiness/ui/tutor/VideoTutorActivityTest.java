/*
 * Robolectric tests of the tutorial video screen, a two-column GridLayoutManager in which section
 * headers span both columns and each video card takes one. The first test checks the span sizes at
 * positions 0, 1 and 4, the header and first card texts, and the player's data source. It then
 * fires the swipe-refresh listener by reflection and waits for refreshing to stop. The second test
 * starts without a login so loading fails and the retry row shows, then logs in and taps retry to
 * load the seven items.
 */
package com.sysabex.carwashbusiness.ui.tutor;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysabex.carwashbusiness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

import cn.jzvd.JzvdStd;

import static com.sysabex.carwashbusiness.TestSupport.app;
import static com.sysabex.carwashbusiness.TestSupport.await;
import static com.sysabex.carwashbusiness.TestSupport.server;
import static com.sysabex.carwashbusiness.TestSupport.logIn;
import static com.sysabex.carwashbusiness.ui.material.ServiceTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoTutorActivityTest {

    private static VideoTutorActivity launch() {
        return Robolectric.buildActivity(VideoTutorActivity.class, new Intent(app(), VideoTutorActivity.class)).setup().get();
    }

    @Test
    public void showsEachSectionOverATwoColumnGridOfPlayersAndRefreshes() throws Exception {
        logIn("13800000001");
        VideoTutorActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.list);
        // Seven adapter items with headers at 0 and 4. A child count above 1 ensures the first
        // card is laid out for findViewByPosition.
        await("the videos", () -> list.getAdapter().getItemCount() == 7 && list.getChildCount() > 1);

        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        assertEquals(2, grid.getSpanCount());
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(0));   // "洗车流程"
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(4));   // "打蜡养护" after its three videos
        assertEquals(Arrays.asList("洗车流程"), texts(grid.findViewByPosition(0)));
        View video = grid.findViewByPosition(1);
        assertTrue(texts(video).containsAll(Arrays.asList("泡沫预洗", "03:20", "先冲水再上泡沫")));
        JzvdStd player = video.findViewById(R.id.player);
        // jzDataSource is the JzvdStd field holding the bound source, whose current URL ends in
        // the first tutorial file.
        assertTrue(player.jzDataSource.getCurrentUrl().toString().endsWith("/files/tutor-1.mp4"));

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeLyt);
        // Refreshing is turned on first, so the later wait proves the screen turned it off itself
        // after reloading.
        swipe.setRefreshing(true);
        // SwipeRefreshLayout offers no call that fires its listener without a drag, so the private
        // mListener field is read by reflection and invoked directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        await("the refreshed list", () -> !swipe.isRefreshing());
        // The reload leaves exactly seven items, so the refreshed data replaces the old rows
        // rather than adding to them.
        assertEquals(7, list.getAdapter().getItemCount());
    }

    @Test
    public void retryLoadsTheVideosAfterAFailure() throws Exception {
        // Only the server is started, with no login, so the first load fails.
        server();
        VideoTutorActivity activity = launch();   // not logged in: the stand-in refuses
        await("the retry row", () -> activity.findViewById(R.id.retryGroup).getVisibility() == View.VISIBLE);
        // A failed load leaves the adapter empty.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.list)).getAdapter().getItemCount());

        logIn("13800000002");
        // Logging in before the tap means the retried request is authorised and the seven items
        // load.
        activity.findViewById(R.id.retryClickView).performClick();
        await("the videos", () -> ((RecyclerView) activity.findViewById(R.id.list)).getAdapter().getItemCount() == 7);
        assertFalse(activity.findViewById(R.id.retryGroup).getVisibility() == View.VISIBLE);
    }
}

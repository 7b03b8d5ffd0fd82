/*
 * Starts the splash screen twice in one test to check that the guide opens on top of home only on
 * the first start. It also drives the guide pager to its last page to check that a click there
 * finishes the guide.
 */
package com.sysabex.carwashbusiness.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.ui.home.GuildActivity;
import com.sysabex.carwashbusiness.ui.home.HomeRootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Pops the next recorded start from the activity's shadow and returns its class name, or null
     * once no start is left.
     */
    private static String next(ShadowActivity activity) {
        Intent intent = activity.getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void homeOpensAndTheGuideOnlyOnTheFirstStart() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // the latest start comes first: the guide on top of home
        assertEquals(GuildActivity.class.getName(), next(shadowOf(first)));
        assertEquals(HomeRootActivity.class.getName(), next(shadowOf(first)));
        assertTrue(first.isFinishing());

        // This second start shares the first start's app state, and only home is recorded this
        // time, so the guide is not shown again.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(HomeRootActivity.class.getName(), next(shadowOf(second)));
        assertNull(next(shadowOf(second)));
    }

    @Test
    public void theGuideHasFivePagesAndTheLastOneCloses() {
        GuildActivity guide = Robolectric.buildActivity(GuildActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        // Jumps straight to the last page, index 4 of 5, without smooth scrolling, before clicking
        // that page's view.
        pager.setCurrentItem(4, false);
        guide.getPageViews().get(4).performClick();
        assertTrue(guide.isFinishing());
    }
}

/*
 * Serves a ViewPager a fixed list of fragments by position, with the page count equal to the list
 * size.
 */
package com.sysabex.carwashbusiness.ui.wash.order;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class OrderPagerAdapter extends FragmentPagerAdapter {

    private final java.util.List<Fragment> fragments;

    public OrderPagerAdapter(FragmentManager fragmentManager, java.util.List<? extends Fragment> fragmentList) {
        super(fragmentManager);
        Intrinsics.checkParameterIsNotNull(fragmentManager, "fragmentManager");
        Intrinsics.checkParameterIsNotNull(fragmentList, "fragmentList");
        // The list is stored by reference, not copied, and both getItem and getCount read it
        // directly.
        this.fragments = (java.util.List<Fragment>) fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment yet for the position.
        return this.fragments.get(position);
    }


    @Override
    public int getCount() {
        return this.fragments.size();
    }
}

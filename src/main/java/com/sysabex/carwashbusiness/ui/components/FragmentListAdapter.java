/*
 * Feeds a pager a fixed list of fragments by position; both count and order come straight from the
 * given list.
 */
package com.sysabex.carwashbusiness.ui.components;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public final class FragmentListAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public FragmentListAdapter(FragmentManager fragmentManager, List<? extends Fragment> fragmentList) {
        super(fragmentManager);
        // Keeps the caller's list itself, so getItem and getCount see later changes to that list.
        this.fragments = (List<Fragment>) fragmentList;
    }

    public Fragment getItem(int position) {
        return (Fragment)this.fragments.get(position);
    }

    public int getCount() {
        return this.fragments.size();
    }
}

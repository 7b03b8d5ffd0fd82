/*
 * Keeps a page counter label in step with a ViewPager, writing the one-based position over the
 * total, as in 3/7, each time a page is selected. Only page selection is handled, and the scroll
 * callbacks do nothing.
 */
package com.sysabex.carwashbusiness.ui.components;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final TextView label;
    final ArrayList views;

    PageChangeListener(TextView label, ArrayList views) {
        this.label = label;
        this.views = views;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        TextView labelView = label;
        Locale locale = Locale.CHINA;
        // Adds one because pager positions start at 0. The total is read from the list on each
        // call.
        Object[] args = new Object[]{position + 1, views.size()};
        String text = String.format(locale, "%d/%d", Arrays.copyOf(args, args.length));
        labelView.setText(text);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

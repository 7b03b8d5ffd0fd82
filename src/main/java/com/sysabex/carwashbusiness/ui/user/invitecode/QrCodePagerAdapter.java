/*
 * Feeds the invite pager from two caller-built lists matched by position: fragments supply the
 * pages and their count, while QrCodes supply only the titles.
 */
package com.sysabex.carwashbusiness.ui.user.invitecode;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sysabex.carwashbusiness.model.QrCode;

import java.util.List;

/**
 * The invite-code pager's pages: one QrCodeFragment per QR code, titled with the code's name.
 */
public final class QrCodePagerAdapter extends FragmentPagerAdapter {
    private final List<QrCode> qrCodes;
    private final List<QrCodeFragment> fragments;

    public QrCodePagerAdapter(FragmentManager manager, List<QrCode> qrCodes, List<QrCodeFragment> fragments) {
        super(manager);
        this.qrCodes = qrCodes;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count follows the fragment list, not the QrCode list.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null list or a position past its end gives no title: three fragments with two codes
        // leave page 2 untitled.
        return qrCodes != null && position < qrCodes.size() ? qrCodes.get(position).getName() : null;
    }
}

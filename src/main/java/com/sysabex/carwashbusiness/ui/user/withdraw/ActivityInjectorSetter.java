/*
 * Assigns the fragment injector straight into a WithdrawActivity's injector field, the same field
 * that its @Inject annotation marks for Dagger.
 */
package com.sysabex.carwashbusiness.ui.user.withdraw;

import android.support.v4.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

public final class ActivityInjectorSetter {
    public static final void setInjector(WithdrawActivity activity, DispatchingAndroidInjector<Fragment> injector) {
        activity.injector = injector;
    }
}

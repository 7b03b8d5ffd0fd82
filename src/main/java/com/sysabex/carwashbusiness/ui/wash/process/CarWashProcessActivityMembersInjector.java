/*
 * Assigns the fragment injector to the activity's public field; getInjector throws until this has
 * run.
 */
package com.sysabex.carwashbusiness.ui.wash.process;

import android.support.v4.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

public final class CarWashProcessActivityMembersInjector {
    public static void injectInjector(CarWashProcessActivity activity, DispatchingAndroidInjector<Fragment> injector) {
        activity.injector = injector;
    }
}

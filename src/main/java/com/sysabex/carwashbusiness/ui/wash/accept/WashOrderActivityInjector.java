/*
 * Sets WashOrderActivity's fragmentInjector field to the dispatcher that performs injection for
 * its fragments.
 */
package com.sysabex.carwashbusiness.ui.wash.accept;

import android.support.v4.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

public final class WashOrderActivityInjector {
  public static void injectFragmentInjector(WashOrderActivity instance, DispatchingAndroidInjector<Fragment> fragmentInjector) {
    instance.fragmentInjector = fragmentInjector;
  }
}

/*
 * Hands OrderActivity the dispatching injector it uses for its fragments by setting its injector
 * field directly.
 */
package com.sysabex.carwashbusiness.ui.wash.order;

import android.support.v4.app.Fragment;

public final class OrderActivityInjector {

    public static void injectFragmentInjector(OrderActivity instance, dagger.android.DispatchingAndroidInjector<Fragment> fragmentInjector) {
        instance.injector = fragmentInjector;
    }
}

/*
 * Stores the given Dagger fragment injector in AuthActivity.injector as it is, null included, and
 * does nothing else.
 */
package com.sysabex.carwashbusiness.ui.user.auth;

import android.support.v4.app.Fragment;

public final class AuthActivityInjector {
    public static void injectFragments(AuthActivity activity, dagger.android.DispatchingAndroidInjector<Fragment> fragmentDispatchingAndroidInjector) {
        activity.injector = fragmentDispatchingAndroidInjector;
    }
}

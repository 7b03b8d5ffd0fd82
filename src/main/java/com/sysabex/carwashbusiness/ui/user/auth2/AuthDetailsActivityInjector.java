/*
 * Writes the fragment injector into AuthDetailsActivity's public field from outside the class;
 * this must happen before the activity's fragments request injection.
 */
package com.sysabex.carwashbusiness.ui.user.auth2;

import android.support.v4.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

public final class AuthDetailsActivityInjector {

    public AuthDetailsActivityInjector() {
    }

    public static final void injectAndroidInjector(AuthDetailsActivity instance, DispatchingAndroidInjector<Fragment> androidInjector) {
        instance.androidInjector = androidInjector;
    }
}

/*
 * Sets the fragment's view model factory from outside; this must run before the fragment's
 * onActivityCreated reads the field.
 */
package com.sysabex.carwashbusiness.ui.user.auth2;

import android.arch.lifecycle.ViewModelProvider;

public final class AuthListFragmentInjector {
    public AuthListFragmentInjector() {
    }

    public static void injectViewModelFactory(AuthListFragment instance, ViewModelProvider.Factory factory) {
        instance.viewModelFactory = factory;
    }
}

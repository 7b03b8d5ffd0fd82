/*
 * Writes the view model factory straight into AuthFragment2's public field from outside the class.
 */
package com.sysabex.carwashbusiness.ui.user.auth;

import android.arch.lifecycle.ViewModelProvider;

public final class AuthFragmentInjector {

    public AuthFragmentInjector() {
    }

    public static final void injectFactory(AuthFragment2 instance, ViewModelProvider.Factory factory) {
        instance.viewModelFactory = factory;
    }
}

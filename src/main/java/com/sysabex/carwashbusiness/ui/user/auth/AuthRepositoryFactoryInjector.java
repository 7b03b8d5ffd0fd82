/*
 * Writes the given ViewModelProvider.Factory into AuthDetailFragment.factory, null included, with
 * no other work.
 */
package com.sysabex.carwashbusiness.ui.user.auth;

import android.arch.lifecycle.ViewModelProvider;

public final class AuthRepositoryFactoryInjector {

    public static void injectFactory(AuthDetailFragment fragment, ViewModelProvider.Factory factory) {
        fragment.factory = factory;
    }
}

package com.sysabex.carwashbusiness.ui.user.auth;

import android.arch.lifecycle.v;

public final class AuthRepositoryFactoryInjector {

    /**
     * Sets the factory on AuthDetailFragment, despite the class name mentioning a repository.
     */
    public static void injectFactory(AuthDetailFragment fragment, v.b_2 factory) {
        fragment.viewModelFactory = factory;
    }
}

/*
 * Declares the Dagger Android injector type for AuthDetailsActivity, plus a nested
 * AndroidInjector.Builder base class bound to that same activity.
 */
package com.sysabex.carwashbusiness.di;

import com.sysabex.carwashbusiness.ui.user.auth2.AuthDetailsActivity;

import dagger.android.AndroidInjector;

public abstract class AuthDetailsModule {

    public interface Builder extends AndroidInjector<AuthDetailsActivity> {
        abstract class BaseBuilder extends AndroidInjector.Builder<AuthDetailsActivity> {}
    }
}

/*
 * Declares the Dagger AndroidInjector interface for LoginActivity together with an abstract
 * Builder base typed to LoginActivity.
 */
package com.sysabex.carwashbusiness.di;

import com.sysabex.carwashbusiness.ui.user.login.LoginActivity;

import dagger.android.AndroidInjector;

public abstract class LoginModule {

    public interface Builder extends AndroidInjector<LoginActivity> {
        abstract class BaseBuilder extends AndroidInjector.Builder<LoginActivity> {}
    }
}

/*
 * Pairs RegisterActivity's AndroidInjector interface with an abstract AndroidInjector.Builder base
 * nested inside it, adding no members.
 */
package com.sysabex.carwashbusiness.di;

import com.sysabex.carwashbusiness.ui.user.register.RegisterActivity;

import dagger.android.AndroidInjector;

public abstract class RegisterModule {

    public interface Builder extends AndroidInjector<RegisterActivity> {
        abstract class BaseBuilder extends AndroidInjector.Builder<RegisterActivity> {}
    }
}

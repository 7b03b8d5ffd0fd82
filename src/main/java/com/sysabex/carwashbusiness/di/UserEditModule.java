/*
 * Types a Dagger AndroidInjector to UserEditActivity and nests an abstract AndroidInjector.Builder
 * base for it.
 */
package com.sysabex.carwashbusiness.di;

import com.sysabex.carwashbusiness.ui.user.edit.UserEditActivity;

import dagger.android.AndroidInjector;

public abstract class UserEditModule {

    public interface Builder extends AndroidInjector<UserEditActivity> {
        abstract class BaseBuilder extends AndroidInjector.Builder<UserEditActivity> {}
    }
}

/*
 * Declares the Dagger AndroidInjector interface and the abstract Builder base for UserActivity.
 */
package com.sysabex.carwashbusiness.di;

import com.sysabex.carwashbusiness.ui.user.UserActivity;

import dagger.android.AndroidInjector;

public abstract class UserModule {

    public interface Builder extends AndroidInjector<UserActivity> {
        abstract class BaseBuilder extends AndroidInjector.Builder<UserActivity> {}
    }
}

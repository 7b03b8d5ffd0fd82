/*
 * Holds the AndroidInjector interface and its abstract AndroidInjector.Builder base, both typed to
 * SplashActivity.
 */
package com.sysabex.carwashbusiness.di;

import com.sysabex.carwashbusiness.ui.SplashActivity;

import dagger.android.AndroidInjector;

public abstract class BaseActivityModule {

    public interface Builder extends AndroidInjector<SplashActivity> {
        abstract class BaseBuilder extends AndroidInjector.Builder<SplashActivity> {}
    }
}

/*
 * Holds HomeRootActivity's AndroidInjector interface and abstract Builder base; the outer abstract
 * class has no members beyond these.
 */
package com.sysabex.carwashbusiness.di;

import com.sysabex.carwashbusiness.ui.home.HomeRootActivity;

import dagger.android.AndroidInjector;

public abstract class HomeRootModule {

    public interface Builder extends AndroidInjector<HomeRootActivity> {
        abstract class BaseBuilder extends AndroidInjector.Builder<HomeRootActivity> {}
    }
}

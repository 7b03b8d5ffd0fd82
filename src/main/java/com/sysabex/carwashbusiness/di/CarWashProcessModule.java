/*
 * Types a Dagger AndroidInjector and its abstract AndroidInjector.Builder base to
 * CarWashProcessActivity; neither declares members of its own.
 */
package com.sysabex.carwashbusiness.di;

import com.sysabex.carwashbusiness.ui.wash.process.CarWashProcessActivity;

import dagger.android.AndroidInjector;

public abstract class CarWashProcessModule {

    public interface Builder extends AndroidInjector<CarWashProcessActivity> {
        abstract class BaseBuilder extends AndroidInjector.Builder<CarWashProcessActivity> {}
    }
}

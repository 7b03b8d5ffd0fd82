/*
 * Declares a Dagger AndroidInjector for GuildActivity along with an abstract
 * AndroidInjector.Builder base for that activity.
 */
package com.sysabex.carwashbusiness.di;

import com.sysabex.carwashbusiness.ui.home.GuildActivity;

import dagger.android.AndroidInjector;

public abstract class GuildModule {

    public interface Builder extends AndroidInjector<GuildActivity> {
        abstract class BaseBuilder extends AndroidInjector.Builder<GuildActivity> {}
    }
}

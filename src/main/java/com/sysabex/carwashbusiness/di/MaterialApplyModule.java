/*
 * Types a Dagger AndroidInjector and its nested abstract Builder base to MaterialApplyActivity;
 * the enclosing abstract class cannot itself be instantiated.
 */
package com.sysabex.carwashbusiness.di;

import com.sysabex.carwashbusiness.ui.material.MaterialApplyActivity;

import dagger.android.AndroidInjector;

public abstract class MaterialApplyModule {

    public interface Builder extends AndroidInjector<MaterialApplyActivity> {
        abstract class BaseBuilder extends AndroidInjector.Builder<MaterialApplyActivity> {}
    }
}

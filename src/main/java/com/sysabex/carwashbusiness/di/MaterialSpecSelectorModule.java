/*
 * Holds the Dagger AndroidInjector interface and abstract AndroidInjector.Builder base for
 * MaterialSpecSelectorActivity, adding no methods of their own.
 */
package com.sysabex.carwashbusiness.di;

import com.sysabex.carwashbusiness.ui.material.MaterialSpecSelectorActivity;

import dagger.android.AndroidInjector;

public abstract class MaterialSpecSelectorModule {

    public interface Builder extends AndroidInjector<MaterialSpecSelectorActivity> {
        abstract class BaseBuilder extends AndroidInjector.Builder<MaterialSpecSelectorActivity> {}
    }
}

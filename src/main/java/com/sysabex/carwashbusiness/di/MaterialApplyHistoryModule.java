/*
 * Declares the AndroidInjector interface for MaterialApplyHistoryActivity and an abstract
 * AndroidInjector.Builder base class, both carrying that activity as their type argument.
 */
package com.sysabex.carwashbusiness.di;

import com.sysabex.carwashbusiness.ui.material.history.MaterialApplyHistoryActivity;

import dagger.android.AndroidInjector;

public abstract class MaterialApplyHistoryModule {

    public interface Builder extends AndroidInjector<MaterialApplyHistoryActivity> {
        abstract class BaseBuilder extends AndroidInjector.Builder<MaterialApplyHistoryActivity> {}
    }
}

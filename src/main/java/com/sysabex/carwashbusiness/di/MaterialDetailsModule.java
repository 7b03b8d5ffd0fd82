/*
 * Declares the AndroidInjector interface for MaterialDetailsActivity; its nested BaseBuilder is
 * declared in an interface, so it is implicitly public and static.
 */
package com.sysabex.carwashbusiness.di;

import com.sysabex.carwashbusiness.ui.material.mine.MaterialDetailsActivity;

import dagger.android.AndroidInjector;

public abstract class MaterialDetailsModule {

    public interface Builder extends AndroidInjector<MaterialDetailsActivity> {
        abstract class BaseBuilder extends AndroidInjector.Builder<MaterialDetailsActivity> {}
    }
}

/*
 * Writes the given factory straight into a MaterialSpecSelectorActivity's viewModelFactory field
 * and does nothing else.
 */
package com.sysabex.carwashbusiness.ui.material;

import android.arch.lifecycle.ViewModelProvider;

public final class MaterialSpecSelectorActivityInjector {
    public static void injectViewModelFactory(MaterialSpecSelectorActivity activity, ViewModelProvider.Factory factory) {
        activity.viewModelFactory = factory;
    }
}

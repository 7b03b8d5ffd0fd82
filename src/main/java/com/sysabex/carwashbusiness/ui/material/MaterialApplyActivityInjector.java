/*
 * Writes the given view model factory straight into a MaterialApplyActivity's factory field and
 * does nothing else.
 */
package com.sysabex.carwashbusiness.ui.material;

import android.arch.lifecycle.ViewModelProvider;

public final class MaterialApplyActivityInjector {
    public static void injectViewModelFactory(MaterialApplyActivity activity, ViewModelProvider.Factory factory) {
        activity.factory = factory;
    }
}

/*
 * Member injection for the fragment: sets viewModelFactory, which must happen before
 * obtainViewModel runs.
 */
package com.sysabex.carwashbusiness.ui.material.history;

import android.arch.lifecycle.ViewModelProvider;

public final class MaterialApplyHistoryFragmentInjector {

    public static void injectFactory(MaterialApplyHistoryFragment object, ViewModelProvider.Factory factory) {
        object.viewModelFactory = factory;
    }
}

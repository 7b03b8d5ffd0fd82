/*
 * Assigns the injected factory directly to the fragment's public viewModelFactory field, which
 * createViewModel later reads.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.arch.lifecycle.ViewModelProvider;

public final class DispatchRecordListFragmentInjector {
    public static void injectViewModelFactory(DispatchRecordListFragment instance,
            ViewModelProvider.Factory factory) {
        instance.viewModelFactory = factory;
    }
}

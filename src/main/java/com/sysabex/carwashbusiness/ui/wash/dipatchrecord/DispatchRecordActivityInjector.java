/*
 * Writes a ViewModel factory into DispatchRecordActivity's public viewModelFactory field, for use
 * before its onCreate creates the ViewModel.
 */
package com.sysabex.carwashbusiness.ui.wash.dipatchrecord;

import android.arch.lifecycle.ViewModelProvider;

public final class DispatchRecordActivityInjector {

    public static void injectViewModelFactory(
            DispatchRecordActivity activity, ViewModelProvider.Factory factory) {
        activity.viewModelFactory = factory;
    }

}

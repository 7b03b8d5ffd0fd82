/*
 * Sets the view model factory on AppointmentDispatchActivity's viewModelFactory field, which must
 * be visible from this package.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.arch.lifecycle.ViewModelProvider;

public final class AppointmentDispatchInjector {
    public static void injectFactory(AppointmentDispatchActivity activity, ViewModelProvider.Factory factory) {
        activity.viewModelFactory = (ViewModelProvider.Factory) factory;
    }
}

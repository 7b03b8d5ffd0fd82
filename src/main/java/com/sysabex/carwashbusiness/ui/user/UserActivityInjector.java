/*
 * Puts the injected ViewModel factory straight into the UserActivity field, so that field must
 * stay visible to this package.
 */
package com.sysabex.carwashbusiness.ui.user;

import android.arch.lifecycle.ViewModelProvider;

public final class UserActivityInjector {
    public static void injectViewModelFactory(UserActivity activity, ViewModelProvider.Factory viewModelFactory) {
        activity.viewModelFactory = viewModelFactory;
    }
}

/*
 * Hands InviteCodeActivity the ViewModelProvider.Factory it uses to build its view models, by
 * writing straight into its field.
 */
package com.sysabex.carwashbusiness.ui.user.invitecode;

import android.arch.lifecycle.ViewModelProvider;

/**
 * Injector for {@link InviteCodeActivity}.
 */
public final class InviteCodeActivityInjector {
    
    public static void injectViewModelFactory(InviteCodeActivity activity, final ViewModelProvider.Factory viewModelFactory) {
        activity.viewModelFactory = viewModelFactory;
    }
}

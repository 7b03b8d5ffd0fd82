/*
 * Hands MyPromotionActivity the ViewModelProvider.Factory it uses to build its view models, by
 * writing straight into its field.
 */
package com.sysabex.carwashbusiness.ui.user.invitecode;

import android.arch.lifecycle.ViewModelProvider;

/**
 * Injector for {@link MyPromotionActivity}.
 */
public final class MyPromotionActivityInjector {
    
    public static void injectViewModelFactory(MyPromotionActivity activity, final ViewModelProvider.Factory viewModelFactory) {
        activity.viewModelFactory = viewModelFactory;
    }
}

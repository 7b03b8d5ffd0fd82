/*
 * Assigns the given view model factory to the list activity's public factory field.
 */
package com.sysabex.carwashbusiness.ui.user.bankcard;

import android.arch.lifecycle.ViewModelProvider;

public final class BankCardListActivityInjector {
    public static void inject(BankCardListActivity instance, ViewModelProvider.Factory factory) {
        instance.factory = factory;
    }
}

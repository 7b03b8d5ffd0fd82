/*
 * Assigns the given view model factory to the edit activity's public viewModelFactory field.
 */
package com.sysabex.carwashbusiness.ui.user.bankcard;

import android.arch.lifecycle.ViewModelProvider;

public final class BankCardEditActivityInjector {
   public static void inject(BankCardEditActivity instance, ViewModelProvider.Factory factory) {
      instance.viewModelFactory = factory;
   }
}

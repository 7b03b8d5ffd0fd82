package com.sysabex.carwashbusiness.ui.user.withdraw;

import android.arch.lifecycle.ViewModelProvider;

public final class WithdrawViewModelInjector {
   // members injection of the view model factory
   public static void injectViewModelFactory(WithdrawFragment instance, ViewModelProvider.Factory viewModelFactory) {
      // Called during injection; replaces whatever factory the fragment already holds.
      instance.factory = viewModelFactory;
   }
}

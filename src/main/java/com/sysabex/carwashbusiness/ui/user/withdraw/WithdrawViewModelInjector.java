package com.sysabex.carwashbusiness.ui.user.withdraw;

import android.arch.lifecycle.v;

public final class WithdrawViewModelInjector {
   // members injection of the view model factory
   public static void injectViewModelFactory(WithdrawFragment instance, v.b_2 viewModelFactory) {
      // Called during injection; replaces whatever factory the fragment already holds.
      instance.viewModelFactory = viewModelFactory;
   }
}

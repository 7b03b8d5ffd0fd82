package com.sysabex.carwashbusiness.ui.wash;

import android.arch.lifecycle.ViewModelProvider;

public final class WashProcessActivityInjector {
   // members injection of the view model factory
   public static void injectViewModelFactory(WashProcessActivity activity, ViewModelProvider.Factory viewModelFactory) {
      // Called during injection; replaces whatever factory the activity already holds.
      activity.viewModelFactory = viewModelFactory;
   }
}

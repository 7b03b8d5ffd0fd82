package com.sysabex.carwashbusiness.ui.wash;

import android.arch.lifecycle.v;

public final class WashProcessActivityInjector {
   // members injection of the view model factory
   public static void injectViewModelFactory(WashProcessActivity activity, v.b_2 viewModelFactory) {
      // Called during injection; replaces whatever factory the activity already holds.
      activity.viewModelFactory = viewModelFactory;
   }
}

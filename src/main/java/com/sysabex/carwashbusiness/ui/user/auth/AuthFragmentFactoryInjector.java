package com.sysabex.carwashbusiness.ui.user.auth;

import android.arch.lifecycle.v;

public final class AuthFragmentFactoryInjector {
  /**
   * Stores the given factory in fragment.viewModelFactory as it is, null included.
   */
  public static void injectFactory(AuthFragment fragment, v.b_2 factory) {
    fragment.viewModelFactory = factory;
  }
}

package com.sysabex.carwashbusiness.ui.user.auth;

import android.arch.lifecycle.ViewModelProvider;

public final class AuthFragmentFactoryInjector {
  /**
   * Stores the given factory in fragment.factory as it is, null included.
   */
  public static void injectFactory(AuthFragment fragment, ViewModelProvider.Factory factory) {
    fragment.factory = factory;
  }
}

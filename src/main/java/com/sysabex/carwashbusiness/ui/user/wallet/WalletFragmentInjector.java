/*
 * Sets the view model factory on a WalletFragment, which must happen before its onActivityCreated.
 */
package com.sysabex.carwashbusiness.ui.user.wallet;

import android.arch.lifecycle.ViewModelProvider;

public final class WalletFragmentInjector {

  public static void setViewModelFactory(WalletFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.factory = viewModelFactory;
  }

}

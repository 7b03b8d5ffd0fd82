/*
 * Sets TransferOrderFragment's view-model factory field, which must happen before its
 * onActivityCreated reads it.
 */
package com.sysabex.carwashbusiness.ui.wash.accept;

import android.arch.lifecycle.ViewModelProvider;

public final class TransferOrderFragmentInjector {
  public static void injectViewModelFactory(TransferOrderFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}

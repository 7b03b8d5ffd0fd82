/*
 * Member injection for AcceptOrderFragment, with one static method for each of two public fields:
 * the shared preferences and the view-model factory.
 */
package com.sysabex.carwashbusiness.ui.wash.accept;

import android.arch.lifecycle.ViewModelProvider;
import android.content.SharedPreferences;

public final class WashOrderFragmentInjector {
  public static void injectPreferences(AcceptOrderFragment instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectViewModelFactory(AcceptOrderFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}

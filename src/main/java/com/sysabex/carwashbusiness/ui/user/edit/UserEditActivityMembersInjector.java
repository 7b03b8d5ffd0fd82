/*
 * Static helper that assigns the given ViewModelProvider.Factory to the activity's
 * viewModelFactory field.
 */
package com.sysabex.carwashbusiness.ui.user.edit;

import android.arch.lifecycle.ViewModelProvider;

public final class UserEditActivityMembersInjector {
  public static void injectViewModelFactory(UserEditActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}

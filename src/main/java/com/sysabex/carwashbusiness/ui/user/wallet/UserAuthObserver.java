/*
 * A single shared Observer that casts each value it receives to UserAuth and passes it to
 * handleUserAuth.
 */
package com.sysabex.carwashbusiness.ui.user.wallet;

import android.arch.lifecycle.Observer;

import com.sysabex.carwashbusiness.model.UserAuth;

final class UserAuthObserver implements Observer {
  /**
   * Built once in the static initializer, so every registration uses this one instance.
   */
  public static final UserAuthObserver INSTANCE;

  public final void handleUserAuth(UserAuth userAuth) {
  }

  @Override
  public void onChanged(Object value) {
    this.handleUserAuth((UserAuth)value);
  }

  static {
    UserAuthObserver observer = new UserAuthObserver();
    INSTANCE = observer;
  }
}

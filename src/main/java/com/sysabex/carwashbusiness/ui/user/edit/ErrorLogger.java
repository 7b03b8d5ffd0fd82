/*
 * Shared Rx error consumer that only prints the throwable's stack trace; the user info load uses
 * it for failures.
 */
package com.sysabex.carwashbusiness.ui.user.edit;

import io.reactivex.functions.Consumer;

final class ErrorLogger<T> implements Consumer<Throwable> {

  public static final ErrorLogger INSTANCE = new ErrorLogger();

  ErrorLogger() {
  }

  @Override
  public void accept(Throwable th) {
    logError(th);
  }

  public final void logError(Throwable th) {
    th.printStackTrace();
  }
}

package com.sysabex.carwashbusiness.ui.user.edit;

import b.a.d.d;

/**
 * Shared error handler that only prints the stack trace; nothing is shown to the user.
 */
final class ErrorLogger<T> implements d<Throwable> {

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

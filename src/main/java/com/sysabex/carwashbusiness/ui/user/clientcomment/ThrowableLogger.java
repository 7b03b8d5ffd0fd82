/*
 * Shared Rx error consumer that prints the stack trace of any error it receives.
 */
package com.sysabex.carwashbusiness.ui.user.clientcomment;

import io.reactivex.functions.Consumer;

// Error consumer that only prints the stack trace
final class ThrowableLogger implements Consumer {
   public static final ThrowableLogger INSTANCE = new ThrowableLogger();

   @Override
   public void accept(Object throwable) {
      // The raw Consumer receives Object, so the cast assumes only throwables are passed.
      this.logError((Throwable)throwable);
   }

   public final void logError(Throwable throwable) {
      throwable.printStackTrace();
   }
}

/*
 * Rx consumer that casts each value to Throwable and prints its stack trace; a non-Throwable value
 * fails the cast.
 */
package com.sysabex.carwashbusiness.ui.wash;

import io.reactivex.functions.Consumer;

final class PrintErrorConsumer implements Consumer {
   public static final PrintErrorConsumer INSTANCE = new PrintErrorConsumer();

   @Override
   public void accept(Object value) {
      this.printError((Throwable)value);
   }

   public final void printError(Throwable it) {
      it.printStackTrace();
   }
}

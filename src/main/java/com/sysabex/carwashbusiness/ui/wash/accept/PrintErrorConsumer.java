/*
 * Error consumer that prints the stack trace of each Throwable it receives and does nothing more;
 * loadUser uses its shared instance.
 */
package com.sysabex.carwashbusiness.ui.wash.accept;

import io.reactivex.functions.Consumer;

final class PrintErrorConsumer<T> implements Consumer {
   public static final PrintErrorConsumer INSTANCE = new PrintErrorConsumer();

   public final void printError(Throwable error) {
      error.printStackTrace();
   }

   public void accept(Object value) {
      this.printError((Throwable)value);
   }
}

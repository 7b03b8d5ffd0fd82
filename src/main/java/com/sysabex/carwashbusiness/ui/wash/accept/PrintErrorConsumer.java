package com.sysabex.carwashbusiness.ui.wash.accept;

import b.a.d.d;

final class PrintErrorConsumer<T> implements d {
   public static final PrintErrorConsumer INSTANCE = new PrintErrorConsumer();

   public final void printError(Throwable error) {
      error.printStackTrace();
   }

   public void accept(Object value) {
      this.printError((Throwable)value);
   }
}

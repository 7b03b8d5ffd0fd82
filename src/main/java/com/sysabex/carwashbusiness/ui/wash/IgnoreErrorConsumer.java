/*
 * Rx consumer that casts each value to Throwable and discards it; the countdown timer uses it for
 * errors.
 */
package com.sysabex.carwashbusiness.ui.wash;

import io.reactivex.functions.Consumer;

final class IgnoreErrorConsumer implements Consumer {
   public static final IgnoreErrorConsumer INSTANCE = new IgnoreErrorConsumer();

   @Override
   public void accept(Object value) {
      this.ignoreError((Throwable)value);
   }

   public final void ignoreError(Throwable it) {
   }
}

/*
 * Error consumer that swallows any Throwable passed to it; the countdown in TransferOrderViewModel
 * uses its shared instance.
 */
package com.sysabex.carwashbusiness.ui.wash.accept;

import io.reactivex.functions.Consumer;

final class IgnoreErrorConsumer<T> implements Consumer {
   public static final IgnoreErrorConsumer INSTANCE = new IgnoreErrorConsumer();

   public final void ignoreError(Throwable error) {
   }

   public void accept(Object value) {
      this.ignoreError((Throwable)value);
   }
}

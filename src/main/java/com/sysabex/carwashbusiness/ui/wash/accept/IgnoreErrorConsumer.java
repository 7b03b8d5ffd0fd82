package com.sysabex.carwashbusiness.ui.wash.accept;

import b.a.d.d;

final class IgnoreErrorConsumer<T> implements d {
   public static final IgnoreErrorConsumer INSTANCE = new IgnoreErrorConsumer();

   public final void ignoreError(Throwable error) {
   }

   public void accept(Object value) {
      this.ignoreError((Throwable)value);
   }
}

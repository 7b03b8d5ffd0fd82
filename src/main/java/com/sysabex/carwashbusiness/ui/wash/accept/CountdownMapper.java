package com.sysabex.carwashbusiness.ui.wash.accept;

import b.a.d.e;

// Turns the number of elapsed ticks into the seconds left of a 120 second countdown.
final class CountdownMapper<T, R> implements e<T, R> {
   public static final CountdownMapper INSTANCE = new CountdownMapper();

   public final long remainingSeconds(Long elapsed) {
      return 120L - elapsed.longValue();
   }

   public Object apply(Object value) {
      return Long.valueOf(this.remainingSeconds((Long)value));
   }
}

package com.sysabex.carwashbusiness.ui.wash.accept;

import io.reactivex.functions.Function;

// Turns the number of elapsed ticks into the seconds left of a 120 second countdown.
final class CountdownMapper<T, R> implements Function<T, R> {
   public static final CountdownMapper INSTANCE = new CountdownMapper();

   public final long remainingSeconds(Long elapsed) {
      return 120L - elapsed.longValue();
   }

   public Object apply(Object value) {
      return Long.valueOf(this.remainingSeconds((Long)value));
   }
}

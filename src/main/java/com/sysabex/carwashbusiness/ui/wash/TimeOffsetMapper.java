/*
 * Rx function that adds a fixed whole-second offset, startTimeMillis / 1000 truncated, to each
 * tick count. With startTimeMillis 2500 the offset is 2, so tick 3 becomes 5.
 */
package com.sysabex.carwashbusiness.ui.wash;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

final class TimeOffsetMapper implements Function<Long, Long> {
   final long startTimeMillis;

   @Override
   public Long apply(Long value) {
      return this.addOffsetSeconds(value);
   }

   public final long addOffsetSeconds(Long it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      return it + this.startTimeMillis / (long)1000;
   }

   TimeOffsetMapper(long startTimeMillis) {
      this.startTimeMillis = startTimeMillis;
   }
}

package com.sysabex.carwashbusiness.ui.wash;

import b.a.d.e;

import c.e.b.f;

final class TimeOffsetMapper implements e<Long, Long> {
   final long startTimeMillis;

   @Override
   public Long apply(Long value) {
      return this.addOffsetSeconds(value);
   }

   public final long addOffsetSeconds(Long it) {
      f.b(it, "it");
      // Adds whole seconds of the start time to the tick count. For example, tick 5 with start
      // 3500 ms gives 8, and the 500 ms is dropped.
      return it + this.startTimeMillis / (long)1000;
   }

   TimeOffsetMapper(long startTimeMillis) {
      this.startTimeMillis = startTimeMillis;
   }
}

/*
 * Rx function that turns a count of seconds into mm:ss. Minutes are seconds / 60 and seconds are
 * seconds % 60, each padded to two digits, so 125 gives 02:05. Minutes are not capped, so 6000
 * gives 100:00.
 */
package com.sysabex.carwashbusiness.ui.wash;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

final class TimeFormatter implements Function<Long, String> {
   public static final TimeFormatter INSTANCE = new TimeFormatter();

   @Override
   public String apply(Long value) {
      return this.formatElapsed(value);
   }

   public final String formatElapsed(Long it) {
      // A null input throws here, before any formatting.
      Intrinsics.checkParameterIsNotNull(it, "it");
      long totalSeconds = it;
      long secondsPerMinute = 60;
      String format = String.format("%02d", Arrays.copyOf(new Object[]{totalSeconds / secondsPerMinute}, 1));
      Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(this, *args)");
      String minutes = format;
      format = String.format("%02d", Arrays.copyOf(new Object[]{it % secondsPerMinute}, 1));
      Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(this, *args)");
      String seconds = format;
      return minutes + ":" + seconds;
   }
}

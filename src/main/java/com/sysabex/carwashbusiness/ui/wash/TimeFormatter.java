package com.sysabex.carwashbusiness.ui.wash;

import b.a.d.e;

import c.e.b.f;

import java.util.Arrays;

final class TimeFormatter implements e<Long, String> {
   public static final TimeFormatter INSTANCE = new TimeFormatter();

   @Override
   public String apply(Long value) {
      return this.formatElapsed(value);
   }

   /**
    * Formats seconds as mm:ss. Minutes are not capped at 59, so 3725 gives "62:05".
    */
   public final String formatElapsed(Long it) {
      f.b(it, "it");
      long totalSeconds = it;
      long secondsPerMinute = 60;
      String format = String.format("%02d", Arrays.copyOf(new Object[]{totalSeconds / secondsPerMinute}, 1));
      f.a(format, "java.lang.String.format(this, *args)");
      String minutes = format;
      format = String.format("%02d", Arrays.copyOf(new Object[]{it % secondsPerMinute}, 1));
      f.a(format, "java.lang.String.format(this, *args)");
      String seconds = format;
      return minutes + ":" + seconds;
   }
}

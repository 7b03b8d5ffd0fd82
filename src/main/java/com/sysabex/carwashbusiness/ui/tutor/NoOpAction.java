/*
 * Zero-argument Kotlin function object that does nothing and returns Unit; VideoTutorActivity
 * passes its singleton to VideoTutorAdapter as an empty callback.
 */
package com.sysabex.carwashbusiness.ui.tutor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpAction extends Lambda implements Function0 {
   public static final NoOpAction INSTANCE = new NoOpAction();

   NoOpAction() {
      super(0);
   }

   @Override
   public Object invoke() {
      this.doNothing();
      return Unit.INSTANCE;
   }

   public final void doNothing() {
   }
}

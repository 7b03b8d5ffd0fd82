/*
 * Maps each Status ordinal to a case number, RUNNING 1, FAILED 2 and SUCCESS 3, the reverse of the
 * withdraw map's order. Other statuses keep 0.
 */
package com.sysabex.carwashbusiness.ui.wash;

import com.sysabex.carwashbusiness.model.Status;

public final class WashStatusSwitchMap {
   public static final int[] $SwitchMap$com$carwash$carwashbusiness$model$Status = new int[Status.values().length];

   static {
      $SwitchMap$com$carwash$carwashbusiness$model$Status[Status.RUNNING.ordinal()] = 1;
      $SwitchMap$com$carwash$carwashbusiness$model$Status[Status.FAILED.ordinal()] = 2;
      $SwitchMap$com$carwash$carwashbusiness$model$Status[Status.SUCCESS.ordinal()] = 3;
   }
}

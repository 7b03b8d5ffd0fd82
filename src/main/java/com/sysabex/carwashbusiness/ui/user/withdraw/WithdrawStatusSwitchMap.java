/*
 * Maps each Status ordinal to a case number, SUCCESS 1, FAILED 2 and RUNNING 3. Any other status
 * keeps the default 0, which matches no case.
 */
package com.sysabex.carwashbusiness.ui.user.withdraw;

import com.sysabex.carwashbusiness.model.Status;

public final class WithdrawStatusSwitchMap {
   public static final int[] $SwitchMap$com$carwash$carwashbusiness$model$Status = new int[Status.values().length];

   static {
      $SwitchMap$com$carwash$carwashbusiness$model$Status[Status.SUCCESS.ordinal()] = 1;
      $SwitchMap$com$carwash$carwashbusiness$model$Status[Status.FAILED.ordinal()] = 2;
      $SwitchMap$com$carwash$carwashbusiness$model$Status[Status.RUNNING.ordinal()] = 3;
   }
}

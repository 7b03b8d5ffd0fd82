package com.sysabex.carwashbusiness.ui.user.invitecode;

import com.sysabex.carwashbusiness.model.Status;

/**
 * Maps {@link Status} constants to the case indexes used by switches over them.
 */
public final class StatusSwitchMap {
    /**
     * Indexed by ordinal; constants not set below stay 0, which matches no case.
     */
    public static final int[] $SwitchMap$com$carwash$carwashbusiness$model$Status = new int[Status.values().length];

    static {
        $SwitchMap$com$carwash$carwashbusiness$model$Status[Status.SUCCESS.ordinal()] = 1;
        $SwitchMap$com$carwash$carwashbusiness$model$Status[Status.FAILED.ordinal()] = 2;
        $SwitchMap$com$carwash$carwashbusiness$model$Status[Status.RUNNING.ordinal()] = 3;
    }
}

/*
 * Builds a lookup array at class load with one slot per Status constant: SUCCESS set to 1, RUNNING
 * to 2 and FAILED to 3. Any slot not assigned keeps Java's default 0.
 */
package com.sysabex.carwashbusiness.ui.user.auth;

import com.sysabex.carwashbusiness.model.Status;

// Maps Status ordinals to case indices for switches on Status.
public final class StatusSwitchMap {
    public static final int[] $SwitchMap$com$carwash$carwashbusiness$model$Status = new int[Status.values().length];

    static {
        $SwitchMap$com$carwash$carwashbusiness$model$Status[Status.SUCCESS.ordinal()] = 1;
        $SwitchMap$com$carwash$carwashbusiness$model$Status[Status.RUNNING.ordinal()] = 2;
        $SwitchMap$com$carwash$carwashbusiness$model$Status[Status.FAILED.ordinal()] = 3;
    }
}

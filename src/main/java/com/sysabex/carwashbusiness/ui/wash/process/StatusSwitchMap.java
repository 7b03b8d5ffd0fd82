/*
 * Both tables map a Status ordinal to a small case number. They list the same three values in
 * different orders, so two switch sites number their cases differently. Any Status not listed
 * keeps 0, which matches no case and falls to the default branch.
 */
package com.sysabex.carwashbusiness.ui.wash.process;

import com.sysabex.carwashbusiness.model.Status;

// Ordinal lookup tables used when switching over Status values.
public final class StatusSwitchMap {
    public static final int[] $SwitchMap$com$carwash$carwashbusiness$model$Status = new int[Status.values().length];
    /**
     * Assigned in the static block below, after the first table is filled.
     */
    public static final int[] $SwitchMap$com$carwash$carwashbusiness$model$Status$;

    static {
        $SwitchMap$com$carwash$carwashbusiness$model$Status[Status.SUCCESS.ordinal()] = 1;
        $SwitchMap$com$carwash$carwashbusiness$model$Status[Status.FAILED.ordinal()] = 2;
        $SwitchMap$com$carwash$carwashbusiness$model$Status[Status.RUNNING.ordinal()] = 3;
        // Sized from Status.values() like the first table, so adding a Status value cannot index
        // past the end.
        $SwitchMap$com$carwash$carwashbusiness$model$Status$ = new int[Status.values().length];
        $SwitchMap$com$carwash$carwashbusiness$model$Status$[Status.SUCCESS.ordinal()] = 1;
        $SwitchMap$com$carwash$carwashbusiness$model$Status$[Status.RUNNING.ordinal()] = 2;
        $SwitchMap$com$carwash$carwashbusiness$model$Status$[Status.FAILED.ordinal()] = 3;
    }
}

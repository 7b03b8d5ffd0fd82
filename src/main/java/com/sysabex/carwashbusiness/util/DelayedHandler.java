package com.sysabex.carwashbusiness.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main thread, for the countdowns that post themselves again each second.
 */
public class DelayedHandler extends Handler {

    public DelayedHandler() {
        super(Looper.getMainLooper());
    }
}

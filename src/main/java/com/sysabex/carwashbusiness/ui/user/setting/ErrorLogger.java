/*
 * Shared error consumer for Rx subscriptions: it casts the value to Throwable and prints its stack
 * trace, with no other handling.
 */
package com.sysabex.carwashbusiness.ui.user.setting;

import io.reactivex.functions.Consumer;

final class ErrorLogger implements Consumer
{
    public static final ErrorLogger instance = new ErrorLogger();

    @Override
    public void accept(Object throwable)
    {
        this.logError((Throwable) throwable);
    }

    public final void logError(Throwable it)
    {
        it.printStackTrace();
    }
}

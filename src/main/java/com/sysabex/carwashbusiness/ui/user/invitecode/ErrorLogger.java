/*
 * Error callback for RxJava subscriptions: it casts each value it receives to Throwable and prints
 * that throwable's stack trace.
 */
package com.sysabex.carwashbusiness.ui.user.invitecode;

import io.reactivex.functions.Consumer;

final class ErrorLogger<T> implements Consumer {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    ErrorLogger() {
    }

    @Override
    public void accept(Object value) {
        this.logError((Throwable)value);
    }

    public final void logError(Throwable it) {
        it.printStackTrace();
    }
}

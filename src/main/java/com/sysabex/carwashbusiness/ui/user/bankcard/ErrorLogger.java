/*
 * Prints the stack trace of a Throwable passed to it. Its single shared instance serves as an
 * RxJava error consumer.
 */
package com.sysabex.carwashbusiness.ui.user.bankcard;

final class ErrorLogger<T> implements io.reactivex.functions.Consumer {
    public static final ErrorLogger instance = new ErrorLogger<>();

    @Override
    public void accept(Object x) {
        logError((Throwable) x);
    }

    public final void logError(Throwable it) {
        it.printStackTrace();
    }
}

/*
 * Shared RxJava error consumer that prints each throwable's stack trace. accept goes through
 * logError, and print does the same thing.
 */
package com.sysabex.carwashbusiness.ui.user.auth;

import io.reactivex.functions.Consumer;

final class ErrorLogger implements Consumer<Throwable> {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public void accept(Throwable it) {
        logError(it);
    }

    public final void print(Throwable e) {
        e.printStackTrace();
    }

    public final void logError(Throwable it) {
        it.printStackTrace();
    }

    ErrorLogger() {
    }
}

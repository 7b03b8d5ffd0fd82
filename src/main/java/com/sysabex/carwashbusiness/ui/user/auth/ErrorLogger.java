package com.sysabex.carwashbusiness.ui.user.auth;

import io.reactivex.functions.Consumer;

/**
 * Shared error handler. It only prints the stack trace and changes no state.
 */
final class ErrorLogger implements Consumer {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public void accept(Object object) {
        print((Throwable) object);
    }

    public final void print(Throwable e) {
        e.printStackTrace();
    }

    ErrorLogger() {
    }
}

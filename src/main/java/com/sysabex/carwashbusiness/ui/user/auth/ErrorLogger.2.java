package com.sysabex.carwashbusiness.ui.user.auth;

/**
 * Error callback that only prints the stack trace; nothing reaches the UI.
 */
final class ErrorLogger<T> implements b.a.d.d<Throwable> {

    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public void accept(Throwable it) {
        logError(it);
    }

    public final void logError(Throwable it) {
        it.printStackTrace();
    }
}

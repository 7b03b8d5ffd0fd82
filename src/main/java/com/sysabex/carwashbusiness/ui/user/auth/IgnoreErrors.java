/*
 * Error consumer that discards every Throwable; startCountdown uses it, so errors in the countdown
 * stream are dropped.
 */
package com.sysabex.carwashbusiness.ui.user.auth;

final class IgnoreErrors<T> implements io.reactivex.functions.Consumer<Throwable> {
    public static final IgnoreErrors INSTANCE = new IgnoreErrors();

    @Override
    public void accept(Throwable t) {
        ignore(t);
    }

    public final void ignore(Throwable t) {
    }
}

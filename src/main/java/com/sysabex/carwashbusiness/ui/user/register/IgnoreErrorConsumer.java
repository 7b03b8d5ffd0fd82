/*
 * Error consumer for the registration countdown that drops every Throwable, so a failed timer
 * stream ends without reaching RxJava's default error handler.
 */
package com.sysabex.carwashbusiness.ui.user.register;

import io.reactivex.functions.Consumer;

///忽略倒计时中的错误.
final class IgnoreErrorConsumer implements Consumer<Throwable> {

    public static final IgnoreErrorConsumer INSTANCE = new IgnoreErrorConsumer();

    public final void onIgnoredError(Throwable it) {
    }

    @Override
    public void accept(Throwable it) {
        this.onIgnoredError(it);
    }

}

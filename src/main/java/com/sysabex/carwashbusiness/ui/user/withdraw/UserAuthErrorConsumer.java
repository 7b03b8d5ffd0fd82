/*
 * Error handler for the remote user auth fetch in WithdrawViewModel; it only prints the stack
 * trace, and nothing reaches the UI.
 */
package com.sysabex.carwashbusiness.ui.user.withdraw;

import io.reactivex.functions.Consumer;

final class UserAuthErrorConsumer implements Consumer<Throwable> {
    public static final UserAuthErrorConsumer INSTANCE = new UserAuthErrorConsumer();

    @Override
    public final void accept(Throwable it) {
        it.printStackTrace();
    }
}

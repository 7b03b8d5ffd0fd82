/*
 * Error handler for reading the stored user auth in WithdrawViewModel.loadUserAuth; it prints the
 * stack trace and posts nothing.
 */
package com.sysabex.carwashbusiness.ui.user.withdraw;

import io.reactivex.functions.Consumer;

final class WithdrawAuthErrorConsumer implements Consumer<Throwable> {
    public static final WithdrawAuthErrorConsumer INSTANCE = new WithdrawAuthErrorConsumer();

    @Override
    public final void accept(Throwable it) {
        it.printStackTrace();
    }
}

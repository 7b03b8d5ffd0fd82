/*
 * Error handler for reading the stored user in WithdrawViewModel.loadUserInfo; it prints the stack
 * trace and leaves userInfo unchanged.
 */
package com.sysabex.carwashbusiness.ui.user.withdraw;

import io.reactivex.functions.Consumer;

final class UserInfoErrorConsumer implements Consumer<Throwable> {
    public static final UserInfoErrorConsumer INSTANCE = new UserInfoErrorConsumer();

    @Override
    public final void accept(Throwable it) {
        it.printStackTrace();
    }
}

/*
 * A success handler for WithdrawViewModel's remote user auth fetch that does nothing; the auth
 * shown on screen comes from the separate loadUserAuthFromDb subscription instead.
 */
package com.sysabex.carwashbusiness.ui.user.withdraw;

import com.sysabex.carwashbusiness.model.Response;
import com.sysabex.carwashbusiness.model.UserAuth;

import io.reactivex.functions.Consumer;

final class UserAuthResponseConsumer implements Consumer<Response<UserAuth>> {
    public static final UserAuthResponseConsumer INSTANCE = new UserAuthResponseConsumer();

    // The response itself is not used here.
    @Override
    public final void accept(Response<UserAuth> it) {
    }
}

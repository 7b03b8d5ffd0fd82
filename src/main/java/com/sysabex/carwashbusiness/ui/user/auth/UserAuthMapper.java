/*
 * Serves as the switchMap function behind userAuthData in AuthViewModel. It returns the data
 * LiveData held by each new Resource, so userAuthData follows the Resource from the latest
 * postPair.
 */
package com.sysabex.carwashbusiness.ui.user.auth;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.repository.Resource;
import com.sysabex.carwashbusiness.model.UserAuth;

final class UserAuthMapper implements Function<Resource<UserAuth>, LiveData<UserAuth>> {

    public static final UserAuthMapper INSTANCE = new UserAuthMapper();

    @Override
    public LiveData<UserAuth> apply(Resource<UserAuth> input) {
        return mapUserAuth(input);
    }

    public final LiveData<UserAuth> mapUserAuth(Resource<UserAuth> it) {
        return it.getData();
    }
}

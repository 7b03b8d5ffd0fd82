/*
 * Used by AuthExpertDetailsViewModel with Transformations.switchMap, so userAuth observers follow
 * the data stream of whichever Resource was loaded last. It keeps no state, so one shared INSTANCE
 * serves every view model.
 */
package com.sysabex.carwashbusiness.ui.user.auth2;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.UserAuth;
import com.sysabex.carwashbusiness.repository.Resource;

/**
 * Selects the data stream of a user auth resource.
 */
final class AuthExpertDetailsViewModel$DataFunction implements Function<Resource<UserAuth>, LiveData<UserAuth>> {

    public final LiveData<UserAuth> getData(Resource<UserAuth> it) {
        return it.getData();
    }

    @Override
    public LiveData<UserAuth> apply(Resource<UserAuth> resource) {
        return this.getData(resource);
    }

    public static final AuthExpertDetailsViewModel$DataFunction INSTANCE = new AuthExpertDetailsViewModel$DataFunction();
}

/*
 * Used by AuthExpertDetailsViewModel with Transformations.switchMap, so networkState observers
 * move to the network state stream of each newly loaded Resource and stop receiving the previous
 * one's updates. It keeps no state, so one shared INSTANCE serves every view model.
 */
package com.sysabex.carwashbusiness.ui.user.auth2;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.UserAuth;
import com.sysabex.carwashbusiness.repository.Resource;

/**
 * Selects the network state stream of a user auth resource.
 */
final class AuthExpertDetailsViewModel$NetworkStateFunction implements Function<Resource<UserAuth>, LiveData<NetworkState>> {

    public final LiveData<NetworkState> getNetworkState(Resource<UserAuth> it) {
        return it.getNetworkState();
    }

    @Override
    public LiveData<NetworkState> apply(Resource<UserAuth> resource) {
        return this.getNetworkState(resource);
    }

    public static final AuthExpertDetailsViewModel$NetworkStateFunction INSTANCE = new AuthExpertDetailsViewModel$NetworkStateFunction();
}

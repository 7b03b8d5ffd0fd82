/*
 * Serves as the switchMap function behind networkState in AuthViewModel. For each new Resource it
 * returns that Resource's own network-state LiveData, so observers follow the latest load.
 */
package com.sysabex.carwashbusiness.ui.user.auth;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.repository.Resource;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.UserAuth;

final class NetworkStateMapper implements Function<Resource<UserAuth>, LiveData<NetworkState>> {

    public static final NetworkStateMapper INSTANCE = new NetworkStateMapper();

    @Override
    public LiveData<NetworkState> apply(Resource<UserAuth> input) {
        return mapNetworkState(input);
    }

    public final LiveData<NetworkState> mapNetworkState(Resource<UserAuth> it) {
        // A null Resource would throw NullPointerException here.
        return it.getNetworkState();
    }
}

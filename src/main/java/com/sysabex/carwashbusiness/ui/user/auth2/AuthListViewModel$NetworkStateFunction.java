/*
 * Used by AuthListViewModel with Transformations.switchMap, so networkState observers switch to
 * the network state stream of the latest Resource and stop seeing updates from earlier loads. It
 * keeps no state, so one shared INSTANCE serves every view model.
 */
package com.sysabex.carwashbusiness.ui.user.auth2;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.AuthConfigItem;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.repository.Resource;

import java.util.List;

/**
 * Selects the network state stream of an auth config list resource.
 */
final class AuthListViewModel$NetworkStateFunction implements Function<Resource<List<AuthConfigItem>>, LiveData<NetworkState>> {

    public final LiveData<NetworkState> getNetworkState(Resource<List<AuthConfigItem>> it) {
        return it.getNetworkState();
    }

    @Override
    public LiveData<NetworkState> apply(Resource<List<AuthConfigItem>> resource) {
        return this.getNetworkState(resource);
    }

    public static final AuthListViewModel$NetworkStateFunction INSTANCE = new AuthListViewModel$NetworkStateFunction();
}

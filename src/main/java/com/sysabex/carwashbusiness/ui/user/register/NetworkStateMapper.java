/*
 * Selects the NetworkState LiveData from an agent-list Resource, so Transformations.switchMap in
 * AgentViewModel follows the loading state of whichever Resource the latest trigger produced.
 */
package com.sysabex.carwashbusiness.ui.user.register;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.Agent;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.repository.Resource;

import java.util.List;

final class NetworkStateMapper implements Function<Resource<List<Agent>>, LiveData<NetworkState>> {

    public static final NetworkStateMapper INSTANCE = new NetworkStateMapper();

    public final LiveData<NetworkState> map(Resource<List<Agent>> resource) {
        return resource.getNetworkState();
    }

    @Override
    public LiveData<NetworkState> apply(Resource<List<Agent>> resource) {
        return map(resource);
    }

}

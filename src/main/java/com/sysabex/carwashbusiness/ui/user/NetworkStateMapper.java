/*
 * Stateless switchMap function that takes a user Resource and returns its network-state LiveData.
 * Its shared INSTANCE lets each switch reuse one object, and any input that is not a Resource
 * throws ClassCastException.
 */
package com.sysabex.carwashbusiness.ui.user;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.repository.Resource;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.UserInfo;

final class NetworkStateMapper implements Function {
    public static final NetworkStateMapper INSTANCE = new NetworkStateMapper();

    @Override
    public Object apply(Object input) {
        return toNetworkState((Resource) input);
    }

    public final LiveData<NetworkState> toNetworkState(Resource<UserInfo> resource) {
        return resource.getNetworkState();
    }

    NetworkStateMapper() {
    }
}

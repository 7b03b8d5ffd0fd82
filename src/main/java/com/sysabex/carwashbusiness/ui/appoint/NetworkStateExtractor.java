/*
 * Stateless singleton used as a switchMap function: it maps a repository Resource to the
 * network-state LiveData it carries, so a view model can follow the loading status of whichever
 * Resource is current.
 */
package com.sysabex.carwashbusiness.ui.appoint;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.repository.Resource;

final class NetworkStateExtractor implements Function {
    public static final NetworkStateExtractor INSTANCE;

    public final LiveData<NetworkState> extract(Resource<String> resource) {
        return resource.getNetworkState();
    }

    @Override
    public Object apply(Object objectMoney) {
        // Unchecked cast: any argument that is not a Resource throws ClassCastException.
        return this.extract((Resource) objectMoney);
    }

    private NetworkStateExtractor() {
    }

    static {
        NetworkStateExtractor instance = new NetworkStateExtractor();
        INSTANCE = instance;
    }
}

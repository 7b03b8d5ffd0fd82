package com.sysabex.carwashbusiness.ui.home;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.Appointment;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.repository.Resource;

import java.util.List;

/**
 * Stateless singleton passed to switchMap; it picks the list's network state stream out of a
 * resource.
 */
final class DispatchRecordNetworkStateSelector implements Function<Resource<List<Appointment>>, LiveData<NetworkState>> {

    public static final DispatchRecordNetworkStateSelector INSTANCE = new DispatchRecordNetworkStateSelector();

    @Override
    public final LiveData<NetworkState> apply(Resource<List<Appointment>> resource) {
        return select(resource);
    }

    /**
     * resource must not be null, or this throws.
     */
    public final LiveData<NetworkState> select(Resource<List<Appointment>> resource) {
        return resource.getNetworkState();
    }
}

/*
 * Picks the network-state LiveData out of a single-appointment Resource, feeding
 * AcceptOrderListViewModel's singleNetworkState through switchMap. The INSTANCE holds no state,
 * and apply only calls select.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.Appointment;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.repository.Resource;

final class AcceptOrderSingleNetworkStateSelector implements Function<Resource<Appointment>, LiveData<NetworkState>> {

    public static final AcceptOrderSingleNetworkStateSelector INSTANCE = new AcceptOrderSingleNetworkStateSelector();

    @Override
    public final LiveData<NetworkState> apply(Resource<Appointment> resource) {
        return select(resource);
    }

    /**
     * A new Resource arrives for each setAppointmentId call, so observers follow only the latest
     * appointment's state.
     */
    public final LiveData<NetworkState> select(Resource<Appointment> resource) {
        return resource.getNetworkState();
    }
}

/*
 * Unwraps a Resource into its network-state LiveData; CarWashProcessViewModel uses it through
 * switchMap to expose the loading state of appointment detail requests.
 */
package com.sysabex.carwashbusiness.ui.wash.process;

import android.arch.core.util.Function;

import com.sysabex.carwashbusiness.repository.Resource;
import com.sysabex.carwashbusiness.model.AppointmentDetail;
import com.sysabex.carwashbusiness.model.NetworkState;

final class AppointmentStateMapper implements Function {
    public static final AppointmentStateMapper INSTANCE = new AppointmentStateMapper();

    @Override
    public Object apply(Object input) {
        return this.mapAppointmentState((Resource)input);
    }


    public final android.arch.lifecycle.LiveData<NetworkState> mapAppointmentState(Resource<AppointmentDetail> it) {
        // Returns a LiveData, not a state value, so switchMap stops following the old request's
        // state when a new Resource arrives.
        return it.getNetworkState();
    }
}

/*
 * Unwraps the appointment-list LiveData from the Resource that observeAppointments yields, for
 * DispatchRecordListViewModel's appointments stream. The INSTANCE holds no state, and apply
 * delegates to select.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.Appointment;
import com.sysabex.carwashbusiness.repository.Resource;

import java.util.List;

final class DispatchRecordAppointmentsSelector implements Function<Resource<List<Appointment>>, LiveData<List<Appointment>>> {

    public static final DispatchRecordAppointmentsSelector INSTANCE = new DispatchRecordAppointmentsSelector();

    @Override
    public final LiveData<List<Appointment>> apply(Resource<List<Appointment>> resource) {
        return select(resource);
    }

    /**
     * switchMap observes the returned LiveData until the repository emits a newer Resource.
     */
    public final LiveData<List<Appointment>> select(Resource<List<Appointment>> resource) {
        return resource.getData();
    }
}

/*
 * Unwraps an appointment-page Resource like PrimaryAppointmentMapper but serves the secondary
 * stream, whose loadAppointmentPage call passes 0 instead of 1; switchMap follows the newest
 * Resource's integer and network-state pair. The input must be non-null.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.NetworkState;

import kotlin.Pair;

final class SecondaryAppointmentMapper implements Function<com.sysabex.carwashbusiness.repository.Resource<Pair<Integer, NetworkState>>, LiveData<Pair<Integer, NetworkState>>> {
    public static final SecondaryAppointmentMapper INSTANCE = new SecondaryAppointmentMapper();

    SecondaryAppointmentMapper() {
    }

    @Override
    public LiveData<Pair<Integer, NetworkState>> apply(com.sysabex.carwashbusiness.repository.Resource<Pair<Integer, NetworkState>> input) {
        return unwrapData(input);
    }

    public final LiveData<Pair<Integer, NetworkState>> unwrapData(com.sysabex.carwashbusiness.repository.Resource<Pair<Integer, NetworkState>> input) {
        return input.getData();
    }
}

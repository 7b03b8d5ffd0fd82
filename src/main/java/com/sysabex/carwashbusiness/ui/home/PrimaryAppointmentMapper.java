/*
 * Returns the data LiveData of an appointment-page Resource, a pair of an integer and a network
 * state, for switchMap; primaryAppointments then follows whichever loadAppointmentPage Resource
 * arrived last. The input must be non-null.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.NetworkState;

import kotlin.Pair;

final class PrimaryAppointmentMapper implements Function<com.sysabex.carwashbusiness.repository.Resource<Pair<Integer, NetworkState>>, LiveData<Pair<Integer, NetworkState>>> {
    public static final PrimaryAppointmentMapper INSTANCE = new PrimaryAppointmentMapper();

    PrimaryAppointmentMapper() {
    }

    @Override
    public LiveData<Pair<Integer, NetworkState>> apply(com.sysabex.carwashbusiness.repository.Resource<Pair<Integer, NetworkState>> input) {
        return unwrapData(input);
    }

    public final LiveData<Pair<Integer, NetworkState>> unwrapData(com.sysabex.carwashbusiness.repository.Resource<Pair<Integer, NetworkState>> input) {
        return input.getData();
    }
}

/*
 * Success callback for the appointment-detail request: it receives the unwrapped
 * AppointmentDetail, marks the shared network state as loaded and publishes the detail, writing to
 * both LiveData objects the repository handed it.
 */
package com.sysabex.carwashbusiness.repository;

import android.arch.lifecycle.MutableLiveData;

import com.sysabex.carwashbusiness.model.AppointmentDetail;
import com.sysabex.carwashbusiness.model.NetworkState;

import io.reactivex.functions.Consumer;

final class AppointmentDetailHandler<T> implements Consumer {
    final MutableLiveData networkState;
    final MutableLiveData detailData;

    @Override
    public void accept(Object value) {
        this.handleDetail((AppointmentDetail) value);
    }

    public final void handleDetail(AppointmentDetail detail) {
        // State is posted before the data, and postValue hands both to the main thread, so this
        // can be called from the io thread the request runs on.
        this.networkState.postValue(NetworkState.Companion.getLOADED());
        this.detailData.postValue(detail);
    }

    AppointmentDetailHandler(MutableLiveData networkState, MutableLiveData detailData) {
        this.networkState = networkState;
        this.detailData = detailData;
    }
}

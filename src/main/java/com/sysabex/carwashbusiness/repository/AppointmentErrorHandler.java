/*
 * Error callback for the appointment-detail request: it prints the throwable's stack trace and
 * posts an error network state carrying the throwable's message to the LiveData shared with the
 * success handler.
 */
package com.sysabex.carwashbusiness.repository;

import android.arch.lifecycle.MutableLiveData;

import com.sysabex.carwashbusiness.model.NetworkState;

import io.reactivex.functions.Consumer;

final class AppointmentErrorHandler<T> implements Consumer {
    final MutableLiveData networkState;

    @Override
    public void accept(Object value) {
        this.handleError((Throwable) value);
    }

    public final void handleError(Throwable error) {
        error.printStackTrace();
        // getMessage() can return null, and that null is passed straight into the error state.
        this.networkState.postValue(NetworkState.Companion.error(error.getMessage()));
    }

    AppointmentErrorHandler(MutableLiveData networkState) {
        this.networkState = networkState;
    }
}

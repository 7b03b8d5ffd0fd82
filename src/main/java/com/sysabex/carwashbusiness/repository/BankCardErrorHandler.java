/*
 * Error callback for the bank-card network load: it logs the throwable's stack trace and turns the
 * failure into an error state on the network-state LiveData that BankCardsLoadedHandler also
 * writes.
 */
package com.sysabex.carwashbusiness.repository;

import android.arch.lifecycle.MutableLiveData;

import com.sysabex.carwashbusiness.model.NetworkState;

import io.reactivex.functions.Consumer;

final class BankCardErrorHandler<T> implements Consumer {
    final MutableLiveData networkState;

    @Override
    public void accept(Object value) {
        this.handleError((Throwable) value);
    }

    public final void handleError(Throwable error) {
        error.printStackTrace();
        // Posting rather than setting lets this run on the io thread, and a null message is passed
        // through unchanged.
        this.networkState.postValue(NetworkState.Companion.error(error.getMessage()));
    }

    BankCardErrorHandler(MutableLiveData networkState) {
        this.networkState = networkState;
    }
}

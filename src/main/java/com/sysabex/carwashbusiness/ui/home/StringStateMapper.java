/*
 * Returns the network-state LiveData of a switchWorkingType Resource for switchMap, so stringState
 * tracks the latest working-type switch alongside statusText; the input must be non-null.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.NetworkState;

final class StringStateMapper implements Function<com.sysabex.carwashbusiness.repository.Resource<String>, LiveData<NetworkState>> {
    public static final StringStateMapper INSTANCE = new StringStateMapper();

    StringStateMapper() {
    }

    @Override
    public LiveData<NetworkState> apply(com.sysabex.carwashbusiness.repository.Resource<String> input) {
        return unwrapState(input);
    }

    public final LiveData<NetworkState> unwrapState(com.sysabex.carwashbusiness.repository.Resource<String> input) {
        return input.getNetworkState();
    }
}

/*
 * Unwraps the data LiveData of a Resource holding a network state and a message string, for
 * switchMap; the view model uses it to expose each loadAuthStatus result, dropping the previous
 * one. The input must be non-null.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.NetworkState;

import kotlin.Pair;

final class NetworkStateMessageMapper implements Function<com.sysabex.carwashbusiness.repository.Resource<Pair<NetworkState, String>>, LiveData<Pair<NetworkState, String>>> {
    public static final NetworkStateMessageMapper INSTANCE = new NetworkStateMessageMapper();

    NetworkStateMessageMapper() {
    }

    @Override
    public LiveData<Pair<NetworkState, String>> apply(com.sysabex.carwashbusiness.repository.Resource<Pair<NetworkState, String>> input) {
        return unwrapData(input);
    }

    public final LiveData<Pair<NetworkState, String>> unwrapData(com.sysabex.carwashbusiness.repository.Resource<Pair<NetworkState, String>> input) {
        return input.getData();
    }
}

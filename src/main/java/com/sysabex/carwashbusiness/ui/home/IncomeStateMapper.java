/*
 * Returns the network-state LiveData of an income Resource for switchMap, so the view model's
 * incomeState follows the state of the latest loadIncome call and drops earlier ones; the input
 * must be non-null.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.Income;
import com.sysabex.carwashbusiness.model.NetworkState;

final class IncomeStateMapper implements Function<com.sysabex.carwashbusiness.repository.Resource<Income>, LiveData<NetworkState>> {
    public static final IncomeStateMapper INSTANCE = new IncomeStateMapper();

    IncomeStateMapper() {
    }

    @Override
    public LiveData<NetworkState> apply(com.sysabex.carwashbusiness.repository.Resource<Income> input) {
        return unwrapState(input);
    }

    public final LiveData<NetworkState> unwrapState(com.sysabex.carwashbusiness.repository.Resource<Income> input) {
        return input.getNetworkState();
    }
}

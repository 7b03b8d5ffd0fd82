/*
 * Observes pending-request results for DispatchRecordListFragment. Each pair's NetworkState is
 * pushed to the fragment's state layout, and a SUCCESS status reloads the list through the view
 * model. The Integer half of the pair is never read. A null pair or null state is passed to
 * updateState as null and causes no reload.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.arch.lifecycle.Observer;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.Status;
import com.sysabex.carwashbusiness.ui.components.NetworkStateLayout;

import kotlin.Pair;

final class RefreshOnSuccessObserver<T> implements Observer<Pair<Integer, NetworkState>> {
    final DispatchRecordListViewModel model;
    final DispatchRecordListFragment fragment;

    @Override
    public void onChanged(Pair<Integer, NetworkState> it) {
        ((NetworkStateLayout) fragment.getRootView().findViewById(R.id.stateLyt))
                .updateState(it != null ? it.getSecond() : null);
        if (it != null && it.getSecond() != null && it.getSecond().getStatus() == Status.SUCCESS) {
            model.retry();
        }
    }

    RefreshOnSuccessObserver(DispatchRecordListViewModel model, DispatchRecordListFragment fragment) {
        this.model = model;
        this.fragment = fragment;
    }
}

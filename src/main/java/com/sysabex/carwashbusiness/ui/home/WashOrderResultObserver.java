/*
 * Observes dispatch-request results for DispatchRecordListFragment and shows each state on the
 * fragment's state layout. On SUCCESS it reloads the list and opens the wash order screen for the
 * fragment's stored appointment, which the accept callback set before showing the confirmation
 * dialog. The Integer half of the pair is ignored, and a null pair or state only updates the
 * layout.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.arch.lifecycle.Observer;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.Status;
import com.sysabex.carwashbusiness.ui.components.NetworkStateLayout;
import com.sysabex.carwashbusiness.ui.wash.accept.WashOrderActivity;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

final class WashOrderResultObserver<T> implements Observer<Pair<Integer, NetworkState>> {
    final DispatchRecordListViewModel model;
    final DispatchRecordListFragment fragment;

    @Override
    public void onChanged(Pair<Integer, NetworkState> it) {
        ((NetworkStateLayout) fragment.getRootView().findViewById(R.id.stateLyt))
                .updateState(it != null ? it.getSecond() : null);
        if (it != null && it.getSecond() != null && it.getSecond().getStatus() == Status.SUCCESS) {
            // The reload is requested before the new screen starts, so the list is already
            // refreshing when the user comes back.
            model.retry();
            // Started from the activity without a request code, unlike item clicks, so its result
            // never reaches the fragment's onActivityResult.
            AnkoInternals.internalStartActivity(fragment.requireActivity(), WashOrderActivity.class,
                    new Pair[]{TuplesKt.to("appointmentId", fragment.getAppointment().getAppointmentId())});
        }
    }

    WashOrderResultObserver(DispatchRecordListViewModel model, DispatchRecordListFragment fragment) {
        this.model = model;
        this.fragment = fragment;
    }
}

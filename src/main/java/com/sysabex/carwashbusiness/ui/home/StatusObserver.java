/*
 * Observes the accept request's network state for AcceptOrderFragment. Each change updates the
 * fragment's state layout and asks the view model to reload the list. On SUCCESS it opens
 * WashOrderActivity for the appointment last chosen with the accept button.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.Appointment;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.Status;
import com.sysabex.carwashbusiness.ui.components.NetworkStateLayout;
import com.sysabex.carwashbusiness.ui.wash.accept.WashOrderActivity;

import org.jetbrains.anko.internals.AnkoInternals;

final class StatusObserver<T> implements Observer<NetworkState> {
    final AcceptOrderListViewModel viewModel;
    final AcceptOrderFragment fragment;

    @Override
    public void onChanged(@Nullable NetworkState t) {
        handleStatus(t);
    }

    /**
     * A null result still updates the layout and triggers retry, but it skips the status switch.
     */
    public final void handleStatus(NetworkState result) {
        View rootView = AcceptOrderFragment.getRootView(fragment);
        NetworkStateLayout stateLayout = (NetworkStateLayout) rootView.findViewById(R.id.stateLyt);
        stateLayout.updateState(result);
        viewModel.retry();
        Status status = result != null ? result.getStatus() : null;
        if (status != null) {
            switch (status) {
                case SUCCESS:
                    // Once accepting succeeds, open the accepted order.
                    Appointment appointment = AcceptOrderFragment.getSelectedAppointment(fragment);
                    // Nothing starts if no appointment was ever selected. The activity is started
                    // without a request code, unlike a row tap, so returning from it does not
                    // reach the fragment's onActivityResult reload.
                    if (appointment != null) {
                        Pair[] params = new Pair[]{TuplesKt.to("appointmentId", appointment.getAppointmentId())};
                        FragmentActivity activity = fragment.requireActivity();
                        Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
                        AnkoInternals.internalStartActivity(activity, WashOrderActivity.class, params);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Holds both references for its lifetime; it is registered against the fragment's view
     * lifecycle, so it is dropped with the view.
     */
    StatusObserver(AcceptOrderListViewModel viewModel, AcceptOrderFragment fragment) {
        this.viewModel = viewModel;
        this.fragment = fragment;
    }
}

/*
 * Holds the UI state for a list of completed appointments and for one separately chosen
 * appointment, all built from LiveData returned by AppointmentRepository. Three stateless
 * selectors split the list Resource into appointments, network-state and loading streams.
 * setAppointmentId drives a mapping that loads a single appointment, and only that appointment's
 * network state is exposed. Each repository call gets the shared CompositeDisposable, which
 * onCleared clears, and retry reruns the refresh callback of the list Resource.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.sysabex.carwashbusiness.model.Appointment;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.repository.AppointmentRepository;
import com.sysabex.carwashbusiness.repository.Resource;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AcceptOrderListViewModel extends ViewModel {

    /**
     * Handed to every repository call so that onCleared can dispose their work in one step.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final LiveData<Resource<List<Appointment>>> appointmentsResource;
    private final MutableLiveData<Long> appointmentIdTrigger;
    private final LiveData<Resource<Appointment>> appointmentResource;
    private final LiveData<List<Appointment>> appointments;
    private final LiveData<NetworkState> networkState;
    private final LiveData<Boolean> loading;
    private final LiveData<NetworkState> singleNetworkState;

    @Inject
    public AcceptOrderListViewModel(AppointmentRepository appointmentRepository) {
        this.appointmentsResource = appointmentRepository.observeCompletedAppointments(disposables);

        this.appointmentIdTrigger = new MutableLiveData<Long>();
        // Transformations.map only runs while its result is observed, which here happens through
        // singleNetworkState. So loadAppointment is not called until something observes that
        // LiveData, and after that each new id starts a new load.
        this.appointmentResource = Transformations.map(this.appointmentIdTrigger, (Function<Long, Resource<Appointment>>) new Function<Long, Resource<Appointment>>() {
            @Override
            public final Resource<Appointment> apply(Long it) {
                return appointmentRepository.loadAppointment(AcceptOrderListViewModel.this.disposables, it.longValue());
            }
        });

        // switchMap moves its observers to the data LiveData of the latest list Resource and drops
        // the previous one whenever the repository emits a new Resource.
        this.appointments = Transformations.switchMap(this.appointmentsResource, AcceptOrderAppointmentsSelector.INSTANCE);

        this.networkState = Transformations.switchMap(this.appointmentsResource, AcceptOrderNetworkStateSelector.INSTANCE);

        this.loading = Transformations.switchMap(this.appointmentsResource, AcceptOrderLoadingSelector.INSTANCE);

        this.singleNetworkState = Transformations.switchMap(this.appointmentResource, AcceptOrderSingleNetworkStateSelector.INSTANCE);
    }

    public final LiveData<List<Appointment>> getAppointments() {
        return appointments;
    }

    public final LiveData<NetworkState> getNetworkState() {
        return networkState;
    }

    public final LiveData<Boolean> getLoading() {
        return loading;
    }

    public final LiveData<NetworkState> getSingleNetworkState() {
        return singleNetworkState;
    }

    public final void retry() {
        // Does nothing when the list Resource has not emitted yet or has no refresh callback.
        Resource<List<Appointment>> result = this.appointmentsResource.getValue();
        Function0<Unit> value = result != null ? result.getRefresh() : null;
        if (value != null) {
            value.invoke();
        }
    }

    public final void setAppointmentId(long appointmentId) {
        // setValue must run on the main thread. Setting the same id again still emits, because ids
        // are not compared here.
        this.appointmentIdTrigger.setValue(appointmentId);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposables.clear();
    }
}

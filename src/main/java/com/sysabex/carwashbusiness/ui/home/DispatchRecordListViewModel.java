/*
 * Backs a view of all appointments plus two page loads keyed by id, one dispatched and one
 * pending. Selectors split the Resource from observeAppointments into appointments, networkState
 * and loading. setDispatchedId and setPendingId feed id triggers that map to loadAppointmentPage
 * calls, and switchMap exposes their Pair results. A DispatchChangeEvent subscription on EventBus
 * calls retry; its error consumer does nothing, so a stream error ends it without reaching
 * RxJava's global error handler. Repository work and the bus subscription share one
 * CompositeDisposable, which onCleared clears.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.sysabex.carwashbusiness.event.DispatchChangeEvent;
import com.sysabex.carwashbusiness.model.Appointment;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.repository.AppointmentRepository;
import com.sysabex.carwashbusiness.repository.Resource;
import com.sysabex.carwashbusiness.util.EventBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import javax.inject.Inject;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.anko.AnkoLogger;

public final class DispatchRecordListViewModel extends ViewModel implements AnkoLogger {

    /**
     * Besides being handed to the repository, this holds the EventBus subscription, so clearing it
     * also stops event-driven refreshes.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final LiveData<Resource<List<Appointment>>> appointmentsResource;
    private final MutableLiveData<Long> dispatchedIdTrigger;
    private final MutableLiveData<Long> pendingIdTrigger;
    private final LiveData<Resource<Pair<Integer, NetworkState>>> dispatchedResource;
    private final LiveData<Resource<Pair<Integer, NetworkState>>> pendingResource;
    private final LiveData<List<Appointment>> appointments;
    private final LiveData<NetworkState> networkState;
    private final LiveData<Boolean> loading;
    private final LiveData<Pair<Integer, NetworkState>> dispatchedPages;
    private final LiveData<Pair<Integer, NetworkState>> pendingPages;

    @Inject
    public DispatchRecordListViewModel(AppointmentRepository appointmentRepository) {
        this.appointmentsResource = appointmentRepository.observeAppointments(disposables);

        this.dispatchedIdTrigger = new MutableLiveData<Long>();
        this.pendingIdTrigger = new MutableLiveData<Long>();

        // Runs lazily: a page load starts only once dispatchedPages has an active observer and the
        // trigger holds an id. The two triggers differ only in the first int argument passed to
        // loadAppointmentPage.
        this.dispatchedResource = Transformations.map(this.dispatchedIdTrigger, (Function<Long, Resource<Pair<Integer, NetworkState>>>) new Function<Long, Resource<Pair<Integer, NetworkState>>>() {
            @Override
            public final Resource<Pair<Integer, NetworkState>> apply(Long it) {
                return appointmentRepository.loadAppointmentPage(DispatchRecordListViewModel.this.disposables, 1, it.longValue());
            }
        });

        // Mirrors the dispatched mapping, but pendingIdTrigger feeds it.
        this.pendingResource = Transformations.map(this.pendingIdTrigger, (Function<Long, Resource<Pair<Integer, NetworkState>>>) new Function<Long, Resource<Pair<Integer, NetworkState>>>() {
            @Override
            public final Resource<Pair<Integer, NetworkState>> apply(Long it) {
                return appointmentRepository.loadAppointmentPage(DispatchRecordListViewModel.this.disposables, 0, it.longValue());
            }
        });

        // All three list streams follow the same Resource, so a new Resource from the repository
        // switches them together.
        this.appointments = Transformations.switchMap(this.appointmentsResource, DispatchRecordAppointmentsSelector.INSTANCE);

        this.networkState = Transformations.switchMap(this.appointmentsResource, DispatchRecordNetworkStateSelector.INSTANCE);

        this.loading = Transformations.switchMap(this.appointmentsResource, DispatchRecordLoadingSelector.INSTANCE);

        this.dispatchedPages = Transformations.switchMap(this.dispatchedResource, DispatchRecordDispatchedPagesSelector.INSTANCE);

        this.pendingPages = Transformations.switchMap(this.pendingResource, DispatchRecordPendingPagesSelector.INSTANCE);

        // Reload the list whenever a dispatch changes elsewhere in the app
        this.disposables.add(EventBus.getInstance().observe(DispatchChangeEvent.class)
                .subscribe((Consumer<DispatchChangeEvent>) new Consumer<DispatchChangeEvent>() {
                    @Override
                    public final void accept(DispatchChangeEvent event) {
                        String tag = DispatchRecordListViewModel.this.getLoggerTag();
                        // Guarded by Log.isLoggable with the Anko tag, so the message is written
                        // only when INFO is enabled for that tag.
                        if (Log.isLoggable(tag, Log.INFO)) {
                            String str = "DispatchChangeEvent change";
                            Log.i(tag, str == null ? "null" : str);
                        }
                        // Reruns the refresh callback of the current list Resource, and does
                        // nothing if none has arrived yet.
                        DispatchRecordListViewModel.this.retry();
                    }
                }, (Consumer<Throwable>) DispatchRecordIgnoreErrorConsumer.INSTANCE));
    }

    @Override
    public String getLoggerTag() {
        // Delegates to AnkoLogger's default implementation, which derives the tag from this class.
        // A Java class does not inherit the body of a Kotlin interface member, so it must call
        // DefaultImpls itself.
        return AnkoLogger.DefaultImpls.getLoggerTag(this);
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

    public final LiveData<Pair<Integer, NetworkState>> getDispatchedPages() {
        return dispatchedPages;
    }

    public final LiveData<Pair<Integer, NetworkState>> getPendingPages() {
        return pendingPages;
    }

    public final void retry() {
        // Reads the latest list Resource and returns quietly when it is null or has no refresh
        // callback.
        Resource<List<Appointment>> result = this.appointmentsResource.getValue();
        Function0<Unit> value = result != null ? result.getRefresh() : null;
        if (value != null) {
            value.invoke();
        }
    }

    public final void setDispatchedId(long dispatchedId) {
        // Skips setValue when the id equals the current one, so calling setDispatchedId(5) twice
        // loads that page once. The first call finds no value and always sets it.
        Long id = this.dispatchedIdTrigger.getValue();
        if ((id == null) || (id.longValue() != dispatchedId)) {
            this.dispatchedIdTrigger.setValue(dispatchedId);
        }
    }

    public final void setPendingId(long pendingId) {
        // Same guard for pending ids: setPendingId(7) followed by setPendingId(7) emits once,
        // while a later setPendingId(8) emits again.
        Long id = this.pendingIdTrigger.getValue();
        if ((id == null) || (id.longValue() != pendingId)) {
            this.pendingIdTrigger.setValue(pendingId);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // clear disposes everything added so far, including the EventBus subscription, and leaves
        // the container usable.
        disposables.clear();
    }
}

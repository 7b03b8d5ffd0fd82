/*
 * Exposes two page results keyed by id, dispatched and pending, with no appointment list. Each
 * setter writes an id into its MutableLiveData trigger. Transformations.map turns that id into a
 * loadAppointmentPage Resource, and switchMap through a stateless selector exposes the Resource's
 * data Pair. All loads share a CompositeDisposable that onCleared clears.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.repository.AppointmentRepository;
import com.sysabex.carwashbusiness.repository.Resource;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

import kotlin.Pair;

public final class DispatchViewModel extends ViewModel {

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final MutableLiveData<Long> dispatchedIdTrigger = new MutableLiveData<Long>();
    private final MutableLiveData<Long> pendingIdTrigger = new MutableLiveData<Long>();
    private final LiveData<Resource<Pair<Integer, NetworkState>>> dispatchedResource;
    private final LiveData<Resource<Pair<Integer, NetworkState>>> pendingResource;
    private final LiveData<Pair<Integer, NetworkState>> dispatchedPages;
    private final LiveData<Pair<Integer, NetworkState>> pendingPages;

    @Inject
    public DispatchViewModel(AppointmentRepository appointmentRepository) {
        // Evaluated only while dispatchedPages is observed. Each emitted id starts a new page
        // request that receives the shared disposables container.
        this.dispatchedResource = Transformations.map(this.dispatchedIdTrigger, (Function<Long, Resource<Pair<Integer, NetworkState>>>) new Function<Long, Resource<Pair<Integer, NetworkState>>>() {
            @Override
            public final Resource<Pair<Integer, NetworkState>> apply(Long it) {
                return appointmentRepository.loadAppointmentPage(DispatchViewModel.this.disposables, 1, it.longValue());
            }
        });

        this.pendingResource = Transformations.map(this.pendingIdTrigger, (Function<Long, Resource<Pair<Integer, NetworkState>>>) new Function<Long, Resource<Pair<Integer, NetworkState>>>() {
            @Override
            public final Resource<Pair<Integer, NetworkState>> apply(Long it) {
                return appointmentRepository.loadAppointmentPage(DispatchViewModel.this.disposables, 0, it.longValue());
            }
        });

        // When a new Resource arrives, switchMap detaches from the previous Resource's data, so
        // observers only see the page for the latest id.
        this.dispatchedPages = Transformations.switchMap(this.dispatchedResource, DispatchDispatchedPagesSelector.INSTANCE);

        this.pendingPages = Transformations.switchMap(this.pendingResource, DispatchPendingPagesSelector.INSTANCE);
    }

    public final LiveData<Pair<Integer, NetworkState>> getDispatchedPages() {
        return dispatchedPages;
    }

    public final LiveData<Pair<Integer, NetworkState>> getPendingPages() {
        return pendingPages;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposables.clear();
    }

    public final void setDispatchedId(long dispatchedId) {
        // The current id is not compared here. Calling setDispatchedId(5) twice emits twice and,
        // while observed, issues two loads, unlike DispatchRecordListViewModel. setValue requires
        // the main thread.
        this.dispatchedIdTrigger.setValue(dispatchedId);
    }

    public final void setPendingId(long pendingId) {
        // Behaves the same for pending ids: every call emits, even with an unchanged id.
        this.pendingIdTrigger.setValue(pendingId);
    }
}

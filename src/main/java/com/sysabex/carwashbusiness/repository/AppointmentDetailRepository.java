/*
 * Loads one appointment's detail over the network and exposes it as a Resource that pairs a detail
 * LiveData with a network-state LiveData. Each call builds fresh LiveData, marks it loading, then
 * subscribes the two handlers that settle it.
 */
package com.sysabex.carwashbusiness.repository;

import io.reactivex.disposables.CompositeDisposable;

import android.arch.lifecycle.MutableLiveData;

import com.sysabex.carwashbusiness.model.AppointmentDetail;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.util.SchedulerProvider;

import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class AppointmentDetailRepository {
   private final CarWashApi api;

   public final Resource<AppointmentDetail> loadAppointmentDetail(CompositeDisposable disposable, long appointmentId) {
      MutableLiveData networkState = new MutableLiveData();
      MutableLiveData detailData = new MutableLiveData();
      // Loading is posted first, ahead of the subscription that may later replace it with loaded
      // or an error.
      networkState.postValue(NetworkState.Companion.getLOADING());
      // The request runs on the io scheduler, unwrapResponse maps the API result to the
      // AppointmentDetail the success handler casts to, and the subscription joins the caller's
      // CompositeDisposable so disposing it cancels the call.
      disposable.add(this.api.startLive(appointmentId).subscribeOn(Schedulers.io()).map(SchedulerProvider.unwrapResponse()).subscribe((new AppointmentDetailHandler(networkState, detailData)), new AppointmentErrorHandler(networkState)));
      // The Resource is returned at once, before the request completes, so callers observe it
      // rather than read it.
      return new Resource(detailData, networkState, null, null, 12, null);
   }

   @Inject
   public AppointmentDetailRepository(CarWashApi api) {
      this.api = api;
   }
}

/*
 * Loads the system-dispatched appointment list through CarWashApi and exposes it through separate
 * LiveData for network state, the rows, an empty flag and a navigation flag. loadAppointments
 * subscribes on the io scheduler, so its callbacks run off the main thread and publish through
 * postValue. All subscriptions sit in one CompositeDisposable that onCleared empties.
 */
package com.sysabex.carwashbusiness.ui.wash.dipatchrecord;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.sysabex.carwashbusiness.model.Appointment;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.PageResponse;
import com.sysabex.carwashbusiness.network.CarWashApi;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public final class DispatchRecordViewModel extends ViewModel {

	private final CarWashApi carWashService;

	private final MutableLiveData<NetworkState> networkState;
	private final MutableLiveData<List<Appointment>> appointments;
	private final MutableLiveData<Boolean> emptyState;
	/**
	 * This class never posts to it; any value comes from code holding the getter's result.
	 */
	private final MutableLiveData<Boolean> navigateToOrder;

	private final CompositeDisposable disposables;

	@Inject
	public DispatchRecordViewModel(CarWashApi carWashService) {

		super();

		this.carWashService = carWashService;
		networkState = new MutableLiveData<>();
		appointments = new MutableLiveData<>();
		emptyState = new MutableLiveData<>();
		navigateToOrder = new MutableLiveData<>();

		disposables = new CompositeDisposable();

	}

	public final MutableLiveData<NetworkState> getNetworkState() {
		return networkState;
	}

	public final MutableLiveData<List<Appointment>> getAppointments() {
		return appointments;
	}

	public final MutableLiveData<Boolean> getEmptyState() {
		return emptyState;
	}

	public final MutableLiveData<Boolean> getNavigateToOrder() {
		return navigateToOrder;
	}

	@Override
	protected void onCleared() {
		super.onCleared();

		disposables.clear();
	}

	public final void loadAppointments() {

		// Posted before subscribing, so a repeated load marks the state as loading again before
		// any result arrives.
		networkState.postValue(NetworkState.Companion.getLOADING());

		disposables.add(carWashService.getSystemDispatchList()
				.subscribeOn(Schedulers.io())
				.subscribe(new Consumer() {
					@Override
					public void accept(Object o) {
						handleResponse((PageResponse) o);
					}

					private void handleResponse(PageResponse<Appointment> response) {
						// A nonzero statu posts the server's msg as an error and leaves the rows
						// and empty flag untouched.
						if (response.getStatu() != 0) {
							networkState.postValue(NetworkState.Companion.error(response.getMsg()));
						} else {
							// LOADED is posted before emptyState and appointments, so the view
							// reacts to success first; null rows give a null empty flag, an empty
							// list gives true, and one row or more gives false.
							networkState.postValue(NetworkState.Companion.getLOADED());
							emptyState.postValue(response.getData().getRows() != null ?
									response.getData().getRows().isEmpty() : null);
							appointments.postValue(response.getData().getRows());
						}
					}
				}, new Consumer() {
					@Override
					public void accept(Object o) {
						handleError((Throwable) o);
					}

					private void handleError(Throwable throwable) {
						throwable.printStackTrace();
						networkState.postValue(NetworkState.Companion.error(throwable.getMessage()));
					}
				}));
	}
}

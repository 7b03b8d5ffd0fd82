/*
 * Loads appointment lists from CarWashApi page by page and publishes the results through LiveData
 * for an order screen. setPage picks which status filter loadPage sends, while loadPage's pageNo
 * picks the ten-item slice. Page 1 resets the accumulated list and later pages append to it.
 * Progress and outcome go to networkState for the first page and to loadMoreState for later ones.
 * emptyState tells whether the first page was empty, appointments carries a copy of everything
 * loaded so far, and requests are held in a CompositeDisposable that is cleared along with the
 * view model.
 */
package com.sysabex.carwashbusiness.ui.wash.order;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;

import com.sysabex.carwashbusiness.model.Appointment;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.PageResponse;
import com.sysabex.carwashbusiness.network.CarWashApi;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public final class OrderViewModel extends ViewModel {

    /**
     * Status tab selector read by loadPage; it starts at 1, and values outside 1 to 5 send an
     * empty filter.
     */
    private int page;
    private final CarWashApi carWashService;
    private final MutableLiveData<NetworkState> networkState;
    private final MutableLiveData<List<Appointment>> appointments;
    private final MutableLiveData<Boolean> emptyState;
    private final MutableLiveData<Integer> loadMoreState;
    /**
     * Rows accumulated across pages; only the response handler changes it, clearing it on page 1.
     */
    private final ArrayList<Appointment> appointmentList;
    private final CompositeDisposable disposables;

    public final MutableLiveData<NetworkState> getNetworkState() {
        return this.networkState;
    }

    public final MutableLiveData<List<Appointment>> getAppointments() {
        return this.appointments;
    }

    public final MutableLiveData<Boolean> getEmptyState() {
        return this.emptyState;
    }

    public final MutableLiveData<Integer> getLoadMoreState() {
        return this.loadMoreState;
    }

    public final void setPage(int page) {
        this.page = page;
    }

    protected void onCleared() {
        super.onCleared();
        // Disposing pending requests stops their handlers from posting after the view model is
        // cleared.
        this.disposables.clear();
    }

    @Inject
    public OrderViewModel(CarWashApi carWashService) {
        super();
        Intrinsics.checkParameterIsNotNull(carWashService, "carWashService");
        this.carWashService = carWashService;
        this.networkState = new MutableLiveData();
        this.appointments = new MutableLiveData();
        this.emptyState = new MutableLiveData();
        this.loadMoreState = new MutableLiveData();
        this.appointmentList = new ArrayList();
        this.page = 1;
        this.disposables = new CompositeDisposable();
    }

    public final void loadPage(final int pageNo) {
        String query;
        // Switches on the page field, not on the pageNo argument.
        switch (page) {
            case 1:
                query = "status=in#4,6";
                break;
            case 2:
                query = "status=5";
                break;
            case 3:
                query = "status=in#2,7";
                break;
            case 4:
                query = "isComent=0&status=5";
                break;
            case 5:
                query = "status=2";
                break;
            default:
                query = "";
        }

        final String searchStr = query;
        if (pageNo == 1) {
            this.networkState.postValue(NetworkState.Companion.getLOADING());
        } else {
            // loadMoreState codes: 1 while loading, 2 when a later page came back empty, 3 when it
            // failed.
            this.loadMoreState.postValue(Integer.valueOf((int)1));
        }

        // The offset is (pageNo - 1) * 10 with 10 rows per request, newest appointmentTime first,
        // so pageNo 3 asks for rows 20 to 29. Only subscribeOn is set, so the handlers run on an
        // io thread, which is why every update uses postValue.
        this.disposables.add(this.carWashService.getAppointmentList((pageNo - 1) * 10, 10, searchStr, "appointmentTime", "desc").subscribeOn(Schedulers.io()).subscribe((Consumer)(new Consumer() {
            public void accept(Object t) {
                handleResponse((PageResponse) t);
            }

            public final void handleResponse(PageResponse<Appointment> response) {
                // LOADED is posted on every response before the status check, so a failed status
                // shows LOADED and then the error.
                OrderViewModel.this.getNetworkState().postValue(NetworkState.Companion.getLOADED());
                if (response.getStatu() != 0) {
                    OrderViewModel.this.getNetworkState().postValue(NetworkState.Companion.error(response.getMsg()));
                } else {
                    if (pageNo == 1) {
                        OrderViewModel.this.appointmentList.clear();
                        // Posts true or false for page 1; a null rows list posts null.
                        OrderViewModel.this.getEmptyState().postValue(response.getData().getRows() != null ? response.getData().getRows().isEmpty() == true : null);
                    }

                    // A copy of the accumulated list is posted every time, not the list itself.
                    if (response.getData().getRows() != null && !response.getData().getRows().isEmpty()) {
                        OrderViewModel.this.appointmentList.addAll(response.getData().getRows());
                        OrderViewModel.this.getAppointments().postValue(new ArrayList<Appointment>(OrderViewModel.this.appointmentList));
                    } else if (pageNo != 1) {
                        // Only later pages report an empty result here; an empty first page is
                        // signalled through emptyState instead.
                        OrderViewModel.this.getLoadMoreState().postValue(Integer.valueOf(2));
                    }

                }
            }
        }), (Consumer)(new Consumer() {
            public void accept(Object t) {
                handleError((Throwable) t);
            }

            public final void handleError(Throwable e) {
                e.printStackTrace();
                OrderViewModel.this.getNetworkState().postValue(NetworkState.Companion.error(e.getMessage()));
                // A failed first page reports only through networkState.
                if (pageNo != 1) {
                    OrderViewModel.this.getLoadMoreState().postValue(Integer.valueOf(3));
                }

            }
        })));
    }

}

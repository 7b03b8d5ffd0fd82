/*
 * Fetches promotion records from the car wash API one page at a time and exposes them, with
 * loading state, through LiveData. loadPage posts a loading signal and requests ten rows on an io
 * thread. It then adds the rows to a shared list and posts a copy of it. Page 1 resets the list
 * and drives networkState and empty, while later pages drive pageStatus. The callbacks run off the
 * main thread, which is why every update goes through postValue. Subscriptions are kept so
 * onCleared can drop any request still running.
 */
package com.sysabex.carwashbusiness.ui.user.invitecode;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.PageResponse;
import com.sysabex.carwashbusiness.model.Promotion;
import com.sysabex.carwashbusiness.network.CarWashApi;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public final class MyPromotionViewModel extends ViewModel {
    
    private final CarWashApi service;
    
    private final MutableLiveData<NetworkState> networkState;
    
    private final MutableLiveData<List<Promotion>> promotions;
    
    private final MutableLiveData<Boolean> empty;
    
    private final MutableLiveData<Integer> pageStatus;
    /**
     * Holds the rows of all pages loaded so far. It is changed only under its own lock, because
     * responses arrive on io threads.
     */
    private final ArrayList<Promotion> promotionList;
    /**
     * Holds every request subscription so that clearing it in onCleared disposes them all
     * together.
     */
    private final CompositeDisposable disposables;
    
    @Inject
    public MyPromotionViewModel(com.sysabex.carwashbusiness.network.CarWashApi carWashService) {
        super();
        service = carWashService;
        networkState = new MutableLiveData<>();
        promotions = new MutableLiveData<>();
        empty = new MutableLiveData<>();
        pageStatus = new MutableLiveData<>();
        promotionList = new ArrayList<>();
        disposables = new CompositeDisposable();
    }
    
    public final MutableLiveData<NetworkState> getNetworkState() {
        return networkState;
    }
    
    public final MutableLiveData<List<Promotion>> getPromotions() {
        return promotions;
    }
    
    public final MutableLiveData<Boolean> getEmpty() {
        return empty;
    }
    
    public final MutableLiveData<Integer> getPageStatus() {
        return pageStatus;
    }
    
    @java.lang.Override()
    protected void onCleared() {
        super.onCleared();
        // Disposing pending requests keeps their callbacks from posting into this view model after
        // it has been cleared.
        disposables.clear();
    }
    
    /**
     * Loads one page of ten promotions, newest first. Page 1 reports through the network state,
     * later pages through the page status (1 loading, 2 no more data, 3 failed).
     */
    public final void loadPage(final int page) {
        if (page == 1) {
            networkState.postValue(NetworkState.Companion.getLOADING());
        } else {
            pageStatus.postValue(1);
        }
        // Converts the page number to a row offset with ten rows per page, so page 3 asks for rows
        // 20 to 29, sorted by createTime descending.
        disposables.add(service.getPromotionList((page - 1) * 10, 10, "", "createTime", "desc")
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<PageResponse<Promotion>>() {
                    @Override
                    public void accept(PageResponse<Promotion> response) {
                        // LOADED is posted before the status is checked, so on status -1 the error
                        // posted right after it becomes the latest value.
                        networkState.postValue(NetworkState.Companion.getLOADED());
                        switch (response.getStatu()) {
                            case -1:
                                networkState.postValue(NetworkState.Companion.error(response.getMsg()));
                                pageStatus.postValue(3);
                                break;
                            // The lock covers both the reset on page 1 and the append, so two
                            // overlapping responses cannot interleave their changes to the list.
                            case 0: synchronized (promotionList) {
                                if (page == 1) {
                                    promotionList.clear();
                                    List<Promotion> firstRows = response.getData().getRows();
                                    // If the response carries null rows, empty is posted as null
                                    // rather than true.
                                    empty.postValue(firstRows != null ? Boolean.valueOf(firstRows.isEmpty()) : null);
                                }
                                List<Promotion> rows = response.getData().getRows();
                                if (rows != null && !rows.isEmpty()) {
                                    promotionList.addAll(response.getData().getRows());
                                    // A copy is posted so observers never hold the list that later
                                    // pages keep appending to. The break leaves the switch and
                                    // releases the lock.
                                    promotions.postValue(new ArrayList<Promotion>(promotionList));
                                    break;
                                }
                                // An empty later page means the end was reached; on page 1 the
                                // empty flag covers that and the cleared list is posted.
                                if (page != 1) {
                                    pageStatus.postValue(2);
                                } else {
                                    promotions.postValue(new ArrayList<Promotion>(promotionList));
                                }
                                break;
                            }
                            // Any other status posts nothing beyond LOADED, so pageStatus stays at
                            // 1 on later pages.
                            default:
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        e.printStackTrace();
                        // A failed request reports on both channels whatever the page, so
                        // observers of either one see it.
                        networkState.postValue(NetworkState.Companion.error(e.getMessage()));
                        pageStatus.postValue(3);
                    }
                }));
    }
}

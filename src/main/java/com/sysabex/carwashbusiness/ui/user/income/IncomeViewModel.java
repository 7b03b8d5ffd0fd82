/*
 * Loads income figures and income rankings for a given type from CarWashApi and exposes them, plus
 * a shared request state, as LiveData. Each load first posts a loading state, then runs the
 * request on the io scheduler. Its callbacks post either a loaded state and the data, or an error
 * state. Every subscription is kept in one CompositeDisposable that is cleared with the ViewModel.
 * Both loads write to the same networkState, so overlapping calls report into one stream.
 */
package com.sysabex.carwashbusiness.ui.user.income;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.sysabex.carwashbusiness.model.Income;
import com.sysabex.carwashbusiness.model.IncomeRank;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.Response;
import com.sysabex.carwashbusiness.network.CarWashApi;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Intrinsics;

public final class IncomeViewModel extends ViewModel {

    private final CarWashApi carWashService;

    /**
     * Holds each request's subscription; clearing it in onCleared stops callbacks from posting
     * into a ViewModel that is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final MutableLiveData<List<IncomeRank>> rankList = new MutableLiveData<>();

    private final MutableLiveData<Income> income = new MutableLiveData<>();

    /**
     * Shared by loadIncome and loadRankList, so observers see whichever state was posted last by
     * either request.
     */
    private final MutableLiveData<NetworkState> networkState = new MutableLiveData<>();

    @Inject
    public IncomeViewModel(CarWashApi carWashService) {
        Intrinsics.checkParameterIsNotNull(carWashService, "carWashService");
        this.carWashService = carWashService;
    }

    public final MutableLiveData<List<IncomeRank>> getRankList() {
        return rankList;
    }

    public final MutableLiveData<Income> getIncome() {
        return income;
    }

    public final MutableLiveData<NetworkState> getNetworkState() {
        return networkState;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposables.clear();
    }

    public final void loadIncome(String type) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        networkState.postValue(NetworkState.Companion.getLOADING());
        // Callbacks run on an io thread because there is no observeOn, which is why every update
        // uses postValue rather than setValue.
        disposables.add(carWashService.getProfit(type)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object value) {
                        this.handleIncome((Response) value);
                    }

                    public final void handleIncome(Response<Income> response) {
                        // A statu of 0 means success; any other value turns the response message
                        // into an error state, and no data is posted.
                        if (response.getStatu() != 0) {
                            IncomeViewModel.this.getNetworkState().postValue(NetworkState.Companion.error(response.getMsg()));
                        } else {
                            IncomeViewModel.this.getNetworkState().postValue(NetworkState.Companion.getLOADED());
                            IncomeViewModel.this.getIncome().postValue(response.getData());
                        }

                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object value) {
                        this.handleError((Throwable) value);
                    }

                    public final void handleError(Throwable throwable) {
                        // Any error from the request ends here; the exception message, which may
                        // be null, becomes the error text.
                        throwable.printStackTrace();
                        IncomeViewModel.this.getNetworkState().postValue(NetworkState.Companion.error(throwable.getMessage()));
                    }
                }));
    }

    /**
     * Same flow as loadIncome but calls getProfitTop and posts the result to rankList;
     * IncomeFragment calls this once its observers are attached.
     */
    public final void loadRankList(String type) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        networkState.postValue(NetworkState.Companion.getLOADING());
        disposables.add(carWashService.getProfitTop(type)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object value) {
                        this.handleRankResponse((Response) value);
                    }

                    public final void handleRankResponse(Response<? extends List<IncomeRank>> response) {
                        // A non-zero statu becomes an error state; on zero the list is posted even
                        // when it is empty, and the fragment then shows its no-data text.
                        if (response.getStatu() != 0) {
                            IncomeViewModel.this.getNetworkState().postValue(NetworkState.Companion.error(response.getMsg()));
                        } else {
                            IncomeViewModel.this.getNetworkState().postValue(NetworkState.Companion.getLOADED());
                            IncomeViewModel.this.getRankList().postValue(response.getData());
                        }

                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object value) {
                        this.handleError((Throwable) value);
                    }

                    public final void handleError(Throwable throwable) {
                        throwable.printStackTrace();
                        IncomeViewModel.this.getNetworkState().postValue(NetworkState.Companion.error(throwable.getMessage()));
                    }
                }));
    }
}

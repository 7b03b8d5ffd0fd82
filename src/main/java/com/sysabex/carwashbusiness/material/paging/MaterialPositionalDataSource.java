/*
 * Loads material items of one status from getMaterialList: loadInitial starts at item offset 0,
 * and loadAfter moves forward with each next key being an item offset. Every request runs on the
 * io scheduler and is added to the shared CompositeDisposable, so disposing it cancels in-flight
 * loads. Load progress and failures are posted to LiveData fields. A failure stores a closure that
 * retry() runs to repeat the same load with the same params and callback, and a success clears
 * that closure.
 */
package com.sysabex.carwashbusiness.material.paging;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.CompositeDisposable;

import android.arch.lifecycle.MutableLiveData;
import android.arch.paging.PageKeyedDataSource;

import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.sysabex.carwashbusiness.model.Material;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.util.SchedulerProvider;

import java.util.List;

/**
 * Pages material items filtered by status. Keys are item offsets, not page numbers: each next key
 * is the current offset plus the request size.
 */
public final class MaterialPositionalDataSource extends PageKeyedDataSource<Integer, Material> {
    /**
     * The factory passes the same instance to every source it creates, and every load's
     * subscription is added here.
     */
    private final CompositeDisposable compositeDisposable;
    private final CarWashApi api;
    /**
     * State of every load: initial and later loads both post LOADING, LOADED or an error here;
     * getInitialState exposes it.
     */
    private final MutableLiveData<NetworkState> paginationState = new MutableLiveData<>();
    /**
     * State of the initial load only; getPaginationState exposes it.
     */
    private final MutableLiveData<NetworkState> emptyState = new MutableLiveData<>();
    // Whether the first page came back empty.
    private final MutableLiveData<Boolean> retryAction = new MutableLiveData<>();

    // Repeats the last failed load; null when there is nothing to retry.
    private Function0<?> initialState;

    /**
     * Set to 0 by each initial load and raised to 1 on its success, so the first next key equals
     * one initial load size; loadAfter also raises it but never reads it.
     */
    private int pageIndex;

    /**
     * Sent on every request as the search query "status=" + status.
     */
    private final String status;

    public MaterialPositionalDataSource(CompositeDisposable mDisposable, CarWashApi api, String str) {
        this.compositeDisposable = mDisposable;
        this.api = api;
        this.status = str;
    }

    public final MutableLiveData<NetworkState> getInitialState() { return paginationState; }

    public final MutableLiveData<NetworkState> getPaginationState() { return emptyState; }

    public final MutableLiveData<Boolean> getEmptyState() { return retryAction; }

    /**
     * The stored action is cleared before it runs, so a second retry() during the repeat does
     * nothing; if the repeat fails, its error handler stores a fresh action.
     */
    public final void retry() {
        Function0<?> action = initialState;
        initialState = null;
        if (action != null) action.invoke();
    }

    @Override
    public void loadInitial(LoadInitialParams<Integer> param, LoadInitialCallback<Integer, Material> callback) {
        // Both states go to LOADING before the request is sent.
        paginationState.postValue(NetworkState.Companion.getLOADING());
        emptyState.postValue(NetworkState.Companion.getLOADING());
        // The first request always asks for offset 0.
        Integer beginPage = 0;
        pageIndex = beginPage;
        // There is no observeOn, so the consumers below run on an io thread; that is why every
        // update in them uses postValue.
        this.compositeDisposable.add( this.api.getMaterialList(param.requestedLoadSize, beginPage, "status=" + this.status)
            .subscribeOn(Schedulers.io())
            .map(SchedulerProvider.unwrapPage())
            .subscribe((Consumer) new Consumer<List<Material>>() {
                @Override
                public void accept(List<Material> list) {
                    // A success clears any pending retry action.
                    MaterialPositionalDataSource.setRetryAction(MaterialPositionalDataSource.this, (Function0) null);
                    MaterialPositionalDataSource materialPositionalDataSource = MaterialPositionalDataSource.this;
                    MaterialPositionalDataSource.setPageIndex(materialPositionalDataSource, MaterialPositionalDataSource.getPageIndex(materialPositionalDataSource) + 1);
                    // The previous key is 0, and the next key is pageIndex * requestedLoadSize.
                    // For example, an initial size of 60 gives pageIndex 1 and next key 60, so
                    // loadAfter resumes right after the loaded items.
                    callback.onResult(list, 0, MaterialPositionalDataSource.getPageIndex(MaterialPositionalDataSource.this) * param.requestedLoadSize);
                    paginationState.postValue(NetworkState.Companion.getLOADED());
                    emptyState.postValue(NetworkState.Companion.getLOADED());
                    // True when the first page is empty; getEmptyState exposes it.
                    retryAction.postValue(list.isEmpty());
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable it) {
                    // Closure for retry(). It re-runs loadInitial with the same params and
                    // callback, which resets pageIndex and posts LOADING to both states again.
                    class RetryLoadInitial extends Lambda<Unit> implements Function0<Unit> {
                        RetryLoadInitial() {
                            super(0);
                        }

                        @Override
                        public Unit invoke() {
                            this.reload();
                            return Unit.INSTANCE;
                        }

                        public final void reload() {
                            MaterialPositionalDataSource.this.loadInitial(param, callback);
                        }
                    }
                    MaterialPositionalDataSource.setRetryAction(MaterialPositionalDataSource.this, (Function0<?>) new RetryLoadInitial());
                    // The error message goes to both states, so observers of either one see the
                    // failure.
                    NetworkState state = NetworkState.Companion.error(it.getMessage());
                    MaterialPositionalDataSource.this.paginationState.postValue(state);
                    MaterialPositionalDataSource.this.emptyState.postValue(state);
                }
            } ));
    }

    @Override
    public void loadAfter(LoadParams<Integer> params, LoadCallback<Integer, Material> callback) {
        // Later loads change only paginationState; the initial-load state keeps its last value.
        paginationState.postValue(NetworkState.Companion.getLOADING());
        compositeDisposable.add( api.getMaterialList(params.requestedLoadSize, params.key, "status=" + status)
            .subscribeOn(Schedulers.io())
            .map(SchedulerProvider.unwrapPage())
            .subscribe((Consumer) new Consumer<List<Material>>() {
                @Override
                public void accept(List<Material> list) {
                    MaterialPositionalDataSource.setRetryAction(MaterialPositionalDataSource.this, (Function0) null);
                    MaterialPositionalDataSource materialPositionalDataSource = MaterialPositionalDataSource.this;
                    MaterialPositionalDataSource.setPageIndex(materialPositionalDataSource,  MaterialPositionalDataSource.getPageIndex(materialPositionalDataSource) + 1);
                    if (list.isEmpty()) {
                        // An empty page ends the list with a footer item.
                        Material item = new Material();
                        item.setFooter(true);
                        list.add(item);
                        // A null next key tells Paging there are no more pages, so loadAfter is
                        // not called again for this source.
                        callback.onResult(list, (Integer) null);
                    } else {
                        // E.g. key 60 with size 20 gives next key 80.
                        callback.onResult(list, params.key + params.requestedLoadSize);
                    }
                    paginationState.postValue(NetworkState.Companion.getLOADED());
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    // Closure for retry(). It re-runs loadAfter with the same key, size and
                    // callback, so the same offset window is requested again.
                    class RetryLoadRange extends Lambda<Unit> implements Function0<Unit> {
                        RetryLoadRange() {
                            super(0);
                        }

                        @Override
                        public Unit invoke() {
                            this.reload();
                            return Unit.INSTANCE;
                        }

                        public final void reload() {
                            MaterialPositionalDataSource.this.loadAfter(params, callback);
                        }
                    }
                    MaterialPositionalDataSource.setRetryAction(MaterialPositionalDataSource.this, (Function0<?>) new RetryLoadRange());
                    // The retry action stays stored until retry() takes it or a later load
                    // succeeds.
                    paginationState.postValue(NetworkState.Companion.error(throwable.getMessage()));
                }
            } ));
    }

    // Pages are only loaded forward.
    @Override
    public void loadBefore(LoadParams<Integer> params, LoadCallback<Integer, Material> callback) {
    }

    /**
     * Static accessors that the anonymous consumers above use to read and write this instance's
     * fields.
     */
    public static int getPageIndex(MaterialPositionalDataSource source) {
        return source.pageIndex;
    }

    public static  void setPageIndex(MaterialPositionalDataSource source, int i) {
        source.pageIndex = i;
    }

    public static  void setRetryAction(MaterialPositionalDataSource source, Function0<?> action) {
        source.initialState = action;
    }
}

/*
 * Holds the current status and turns each new status into a repository Listing, from which four
 * LiveData streams are derived for the UI: paged list, network state, refresh state and empty
 * flag. updateStatus drives the chain, refresh restarts the current listing, and onCleared
 * disposes every subscription added to the shared CompositeDisposable.
 */
package com.sysabex.carwashbusiness.ui.material.history;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.paging.PagedList;

import io.reactivex.disposables.CompositeDisposable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.sysabex.carwashbusiness.repository.Listing;
import com.sysabex.carwashbusiness.repository.MaterialRepository;
import com.sysabex.carwashbusiness.model.Material;
import com.sysabex.carwashbusiness.model.NetworkState;

import java.util.Objects;

import javax.inject.Inject;

public final class MaterialApplyHistoryViewModel extends ViewModel {

    /**
     * Passed to the repository with each listing so its subscriptions end when the ViewModel is
     * cleared.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    private final MutableLiveData<String> statusLiveData = new MutableLiveData<>();

    private final LiveData<Listing<Material>> repoResult;


    private final  MaterialRepository repository;

    private final LiveData<PagedList<Material>> pagedList;

    private final LiveData<NetworkState> networkState;

    private final LiveData<NetworkState> refreshState;

    private final LiveData<Boolean> emptyFlag;

    @Inject
    public MaterialApplyHistoryViewModel(MaterialRepository repository) {
        this.repository = repository;
        // a new status starts a new paged listing from the repository
        repoResult = Transformations.map(statusLiveData, input -> {
            return  this.repository.pageMaterials(compositeDisposable, input);
        });
        // switchMap drops the previous listing's LiveData when a new listing arrives, so each
        // stream follows the latest status.
        pagedList = Transformations.switchMap(repoResult, PagedListMapper.INSTANCE);
        networkState = Transformations.switchMap(repoResult, NetworkStateMapper.INSTANCE);
        refreshState = Transformations.switchMap(repoResult, RefreshStateMapper.INSTANCE);
        emptyFlag = Transformations.switchMap(repoResult, EmptyFlagMapper.INSTANCE);
    }

    public final LiveData<PagedList<Material>> getPagedList() {

        return pagedList;
    }

    public final LiveData<NetworkState> getNetworkState() {

        return networkState;
    }

    public final LiveData<NetworkState> getRefreshState() {

        return refreshState;
    }

    public final LiveData<Boolean> getEmpty() {

        return emptyFlag;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        compositeDisposable.clear();
    }

    public final boolean updateStatus(String status)  {
        // Setting the same status again returns false, because setting it would build a new
        // listing and reload from scratch.
        if (Objects.equals(statusLiveData.getValue(),status)){
            return false;
        }
        statusLiveData.setValue(status);
        return true;
    }

    public final void refresh()  {
        // Does nothing while no listing exists yet or the listing has no refresh function.
        Listing<Material> value = repoResult.getValue();
        if (value != null) {
            Function0<Unit> refreshFn = value.getRefresh();
            if (refreshFn != null) {
                Unit unit = refreshFn.invoke();
            }
        }
    }

}

/*
 * Turns an id pushed through setQuery into a repository load and exposes the loaded title and its
 * network state as LiveData. Each query value is mapped to one Resource from OrderRepository.load.
 * Both outputs then switch to the LiveData inside the latest Resource and drop the previous one.
 * All loads receive one shared CompositeDisposable, which is cleared when the view model is
 * cleared.
 */
package com.sysabex.carwashbusiness.ui.appoint;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;
import kotlin.jvm.internal.Intrinsics;

import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.repository.OrderRepository;
import com.sysabex.carwashbusiness.repository.Resource;

import javax.inject.Inject;

public final class SuccessOrderViewModel extends ViewModel {
    private final OrderRepository repository;
    private final CompositeDisposable compositeDisposable;
    private final MutableLiveData<String> query;
    private final LiveData<Resource<String>> repositoryResult;
    private final LiveData<String> title;
    private final LiveData<NetworkState> networkState;

    @Inject
    public SuccessOrderViewModel(OrderRepository repository) {
        super();
        Intrinsics.checkParameterIsNotNull(repository, "repository");
        this.repository = repository;
        this.compositeDisposable = new CompositeDisposable();
        this.query = new MutableLiveData<>();
        // Transformations.map is lazy: load runs only while title or networkState has an active
        // observer, and then once per setValue on query.
        this.repositoryResult = Transformations.map((LiveData) this.query, (Function) (new Function() {
            @Override
            public Object apply(Object objectMoney) {
                return this.fetch((String) objectMoney);
            }

            public final Resource<String> fetch(String it) {
                OrderRepository orderRepository = SuccessOrderViewModel.this.getRepository();
                CompositeDisposable disposable = SuccessOrderViewModel.this.compositeDisposable;
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                return orderRepository.load(disposable, it);
            }
        }));
        // title follows the data LiveData of the latest Resource; switchMap stops observing the
        // previous Resource's data when a new one arrives.
        LiveData switched = Transformations.switchMap(repositoryResult, (Function) (TitleExtractor.INSTANCE));
        if(switched == null) {
            Intrinsics.throwNpe();
        }

        this.title = switched;
        switched = Transformations.switchMap(repositoryResult, (Function) (NetworkStateExtractor.INSTANCE));
        if(switched == null) {
            Intrinsics.throwNpe();
        }

        this.networkState = switched;
    }

    public final OrderRepository getRepository() {
        return this.repository;
    }

    public final LiveData<String> getTitle() {
        return this.title;
    }

    public final LiveData<NetworkState> getNetworkState() {
        return this.networkState;
    }

    public final void setQuery(String id) {
        this.query.setValue(id);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposes whatever the repository loads added to the shared disposable; clear, unlike
        // dispose, leaves the container usable.
        this.compositeDisposable.clear();
    }
}

/*
 * Loads user auth details for a type and exposes them as two LiveData streams. setType pushes a
 * type into typeLiveData. Transformations.map then turns each type into a Resource by calling the
 * repository with the shared disposables, and two switchMaps follow that Resource's network state
 * and data. The map runs only while networkState or userAuth has an active observer, and both
 * share resultLiveData, so each new type triggers one repository call, not two.
 */
package com.sysabex.carwashbusiness.ui.user.auth2;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.UserAuth;
import com.sysabex.carwashbusiness.repository.AuthRepository;
import com.sysabex.carwashbusiness.repository.Resource;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

public final class AuthExpertDetailsViewModel extends ViewModel {

    public final LiveData<NetworkState> getNetworkState() {
        return this.networkState;
    }

    public final LiveData<UserAuth> getUserAuth() {
        return this.userAuthData;
    }

    /**
     * Must be called on the main thread, as setValue requires. Passing the same type again still
     * starts a fresh load, because every value that is set reaches the map.
     */
    public final void setType(String type) {
        this.typeLiveData.setValue(type);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposes every subscription the repository added to disposables, which ends loads still
        // running when the view model goes away.
        this.disposables.clear();
    }

    @Inject
    public AuthExpertDetailsViewModel(AuthRepository authRepository) {
        super();
        this.authRepository = authRepository;
        this.disposables = new CompositeDisposable();
        this.typeLiveData = new MutableLiveData<>();
        LiveData<String> typeSource = this.typeLiveData;
        Function<String, Resource<UserAuth>> function = new Function<String, Resource<UserAuth>>() {
            public final Resource<UserAuth> loadUserAuth(String type) {
                return AuthExpertDetailsViewModel.this.authRepository.loadUserAuthByType(AuthExpertDetailsViewModel.this.disposables, type);
            }

            @Override
            public Resource<UserAuth> apply(String type) {
                return this.loadUserAuth(type);
            }
        };
        LiveData<Resource<UserAuth>> resultSource = Transformations.map(typeSource, function);
        this.resultLiveData = resultSource;
        this.networkState = Transformations.switchMap(this.resultLiveData, AuthExpertDetailsViewModel$NetworkStateFunction.INSTANCE);
        this.userAuthData = Transformations.switchMap(this.resultLiveData, AuthExpertDetailsViewModel$DataFunction.INSTANCE);
    }

    private final AuthRepository authRepository;
    private final CompositeDisposable disposables;
    private final MutableLiveData<String> typeLiveData;
    private final LiveData<Resource<UserAuth>> resultLiveData;
    private final LiveData<NetworkState> networkState;
    private final LiveData<UserAuth> userAuthData;
}

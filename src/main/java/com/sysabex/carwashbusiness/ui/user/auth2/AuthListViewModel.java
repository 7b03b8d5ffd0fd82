/*
 * Loads the auth configuration list and exposes it together with its network state. Each setTag
 * value flows through Transformations.map into a repository call that registers its work in the
 * shared disposables, and two switchMaps expose the resulting Resource's network state and list
 * data. The map runs only while networkState or configItems has an active observer, and both read
 * the same resultLiveData, so one tag change triggers one load.
 */
package com.sysabex.carwashbusiness.ui.user.auth2;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.sysabex.carwashbusiness.model.AuthConfigItem;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.repository.AuthRepository;
import com.sysabex.carwashbusiness.repository.Resource;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

public final class AuthListViewModel extends ViewModel {

    public final LiveData<NetworkState> getNetworkState() {
        return this.networkState;
    }

    public final LiveData<List<AuthConfigItem>> getConfigItems() {
        return this.listData;
    }

    /**
     * Call on the main thread, as setValue requires. Any value, even a repeat of the last tag,
     * starts a new load.
     */
    public final void setTag(String tag) {
        this.typeLiveData.setValue(tag);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Clears the shared disposables, which ends loads still running when the view model is
        // discarded.
        this.disposables.clear();
    }

    @Inject
    public AuthListViewModel(AuthRepository authRepository) {
        super();
        this.authRepository = authRepository;
        this.disposables = new CompositeDisposable();
        this.typeLiveData = new MutableLiveData<>();
        LiveData<String> tagSource = this.typeLiveData;
        Function<String, Resource<List<AuthConfigItem>>> function = new Function<String, Resource<List<AuthConfigItem>>>() {
            // The tag only triggers a reload; the repository call does not use it
            public final Resource<List<AuthConfigItem>> loadConfigItems(String tag) {
                return AuthListViewModel.this.authRepository.loadAuthConfig(AuthListViewModel.this.disposables);
            }

            @Override
            public Resource<List<AuthConfigItem>> apply(String tag) {
                return this.loadConfigItems(tag);
            }
        };
        LiveData<Resource<List<AuthConfigItem>>> resultSource = Transformations.map(tagSource, function);
        this.resultLiveData = resultSource;
        // When a new tag produces a new Resource, switchMap drops the old network state stream, so
        // late updates from an earlier load no longer reach observers.
        this.networkState = Transformations.switchMap(this.resultLiveData, AuthListViewModel$NetworkStateFunction.INSTANCE);
        this.listData = Transformations.switchMap(this.resultLiveData, AuthListViewModel$DataFunction.INSTANCE);
    }

    private final AuthRepository authRepository;
    private final CompositeDisposable disposables;
    private final MutableLiveData<String> typeLiveData;
    private final LiveData<Resource<List<AuthConfigItem>>> resultLiveData;
    private final LiveData<NetworkState> networkState;
    private final LiveData<List<AuthConfigItem>> listData;
}

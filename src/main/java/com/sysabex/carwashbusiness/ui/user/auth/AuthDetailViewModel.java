/*
 * Exposes the current user's auth details and a network-state LiveData. loadAuth reads the locally
 * stored auth on the io scheduler and posts it. fetchAuthDetail sets LOADING, asks the repository
 * on the io scheduler, and then posts LOADED with the data or an error built from the response
 * message or the exception. Both calls add to one disposables container, which is cleared when the
 * ViewModel is discarded, so no results are posted afterwards.
 */
package com.sysabex.carwashbusiness.ui.user.auth;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.sysabex.carwashbusiness.repository.UserRepository;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.Response;
import com.sysabex.carwashbusiness.model.UserAuth;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public final class AuthDetailViewModel extends ViewModel {
    private final UserRepository userRepository;

    private final CompositeDisposable disposables;

    private final MutableLiveData<NetworkState> networkState;

    private final MutableLiveData<UserAuth> authLiveData;

    /**
     * Failures here go only to ErrorLogger. networkState is left unchanged, so the UI sees no
     * error from a local read.
     */
    public final void loadAuth() {
        this.disposables.add(this.userRepository.loadUserAuthFromDb().subscribeOn(Schedulers.io()).subscribe(new Consumer() {

            @Override
            public void accept(Object value) {
                // postValue is used because the callback runs on a background thread.
                postAuth((UserAuth) value);
            }

            public final void postAuth(UserAuth auth) {
                AuthDetailViewModel.this.getAuthLiveData().postValue(auth);
            }
        }, ErrorLogger.INSTANCE));
    }

    @Inject
    public AuthDetailViewModel(UserRepository userRepository) {
        super();
        this.userRepository = userRepository;
        this.disposables = new CompositeDisposable();
        this.networkState = new MutableLiveData();
        this.authLiveData = new MutableLiveData();
    }

    public final MutableLiveData<NetworkState> getNetworkState() {
        return networkState;
    }

    public final MutableLiveData<UserAuth> getAuthLiveData() {
        return authLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        this.disposables.clear();
    }

    public final void fetchAuthDetail() {
        // setValue means fetchAuthDetail must be called from the main thread.
        this.networkState.setValue(NetworkState.Companion.getLOADING());
        this.disposables.add(this.userRepository.fetchUserAuth().subscribeOn(Schedulers.io()).subscribe((Consumer) new Consumer() {


            @Override
            public void accept(Object value) {
                handleResponse((Response) value);
            }

            public final void handleResponse(Response<UserAuth> response) {
                // A status of -1 or -4 becomes an error carrying the response message, and 0
                // becomes success. Any other status posts nothing, so networkState stays at
                // LOADING.
                switch (response.getStatu()) {
                    case -1:
                    case -4:
                        AuthDetailViewModel.this.getNetworkState().postValue(NetworkState.Companion.error(response.getMsg()));
                        break;
                    case 0:
                        AuthDetailViewModel.this.getNetworkState().postValue(NetworkState.Companion.getLOADED());
                        // LOADED is posted before the data, so observers may see the loaded state
                        // before the auth value arrives.
                        AuthDetailViewModel.this.getAuthLiveData().postValue(response.getData());
                }
            }
        }, (Consumer) (new Consumer() {

            @Override
            public void accept(Object throwable) {
                handleError((Throwable) throwable);
            }

            public final void handleError(Throwable e) {
                e.printStackTrace();
                // getMessage can be null, and that null is passed into the error state unchanged.
                AuthDetailViewModel.this.getNetworkState().postValue(NetworkState.Companion.error(e.getMessage()));
            }
        })));
    }
}

/*
 * Holds the login screen's state and runs its two remote calls, publishing results through
 * LiveData the activity observes. login sends the phone and password through the API on an IO
 * thread and, on status 0, publishes the returned token; fetchUserInfo asks the user repository
 * for the current user and publishes it. Both set networkState to LOADING first, then to LOADED or
 * to an error carrying the server message or the exception text. Every subscription goes into one
 * CompositeDisposable, which onCleared clears so no callback outlives the view model.
 */
package com.sysabex.carwashbusiness.ui.user.login;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.Response;
import com.sysabex.carwashbusiness.model.TokenData;
import com.sysabex.carwashbusiness.model.User;
import com.sysabex.carwashbusiness.model.UserInfo;
import com.sysabex.carwashbusiness.repository.UserRepository;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public final class LoginViewModel extends ViewModel {
    private final CarWashApi carWashService;
    private final UserRepository userRepository;
    /**
     * Set only by login, and only when the response status is 0.
     */
    private final MutableLiveData<String> token = new MutableLiveData<>();
    /**
     * Set only by fetchUserInfo with the user from a status-0 response.
     */
    private final MutableLiveData<UserInfo> userInfo = new MutableLiveData<>();

    public final MutableLiveData<String> getToken() {
        return this.token;
    }

    public final MutableLiveData<UserInfo> getUserInfo() {
        return this.userInfo;
    }

    /**
     * Shared by both calls, so when they overlap the last posted state wins.
     */
    private final MutableLiveData<NetworkState> networkState = new MutableLiveData<>();
    /**
     * Collects every subscription so onCleared can dispose them together.
     */
    private final CompositeDisposable disposables;

    public final MutableLiveData<NetworkState> getNetworkState() {
        return this.networkState;
    }

    /**
     * No schedulers are applied, so the callbacks run wherever the repository's stream delivers;
     * postValue lets them update LiveData from any thread.
     */
    public final void fetchUserInfo() {
        this.networkState.postValue(NetworkState.Companion.getLOADING());
        this.disposables.add(this.userRepository.fetchUser().subscribe(new Consumer<Response<User>>() {
            @Override
            public void accept(Response<User> response) {
                // Any non-zero status counts as a failure and its msg becomes the error text; only
                // status 0 reads getData, so the payload is not touched on failure.
                if (response.getStatu() != 0) {
                    getNetworkState().postValue(NetworkState.Companion.error(response.getMsg()));
                } else {
                    getNetworkState().postValue(NetworkState.Companion.getLOADED());
                    getUserInfo().postValue(response.getData().getUser());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                // Network or parsing failures land here; getMessage may return null, and that null
                // becomes the error text.
                getNetworkState().postValue(NetworkState.Companion.error(e.getMessage()));
                e.printStackTrace();
            }
        }));
    }


    /**
     * The phone and password are passed to CarWashApi.login unchanged.
     */
    public final void login(String phone,String password) {
        networkState.postValue(NetworkState.Companion.getLOADING());
        // The request runs on the IO scheduler and its result is delivered on the main thread.
        this.disposables.add(this.carWashService.login(phone,password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<TokenData>>() {
                    @Override
                    public void accept(Response<TokenData> response) {
                        // Same status rule as fetchUserInfo: 0 succeeds, and anything else reports
                        // msg.
                        if (response.getStatu() != 0) {
                            getNetworkState().postValue(NetworkState.Companion.error(response.getMsg()));
                        } else {
                            getToken().postValue(response.getData().getToken());
                            getNetworkState().postValue(NetworkState.Companion.getLOADED());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        e.printStackTrace();
                        getNetworkState().postValue(NetworkState.Companion.error(e.getMessage()));
                    }
                }));
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposes pending login and fetch subscriptions so their callbacks never post to a
        // discarded view model; clear leaves the container usable.
        this.disposables.clear();
    }

    /**
     * The disposable container is created here rather than injected; Dagger supplies only the API
     * and the repository.
     */
    @Inject
    public LoginViewModel(CarWashApi carWashService, UserRepository userRepository) {
        this.carWashService = carWashService;
        this.userRepository = userRepository;
        this.disposables = new CompositeDisposable();
    }
}

/*
 * Fetches UserAuth records and the AuthConfigItem list from the car-wash API and exposes each
 * through a Resource of LiveData holders. Each method posts LOADING, subscribes on the io
 * scheduler and unwraps the response or page. It then posts LOADED with the value, or an error
 * state with the throwable's message. Subscriptions are added to the caller's CompositeDisposable.
 * Each method has its own pair of success and error observers, and these differ only in the
 * holders they write.
 */
package com.sysabex.carwashbusiness.repository;

import android.arch.lifecycle.MutableLiveData;

import com.sysabex.carwashbusiness.model.AuthConfigItem;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.UserAuth;
import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.util.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

@Singleton
public final class AuthRepository {

    /**
     * Injected API client shared by all three loaders.
     */
    private final CarWashApi api;

    /**
     * Rejects a null API through Kotlin's parameter check before storing it.
     */
    @Inject
    public AuthRepository(CarWashApi api) {
        Intrinsics.checkParameterIsNotNull(api, "api");
        this.api = api;
    }

    /**
     * Requests the UserAuth for the given type; the returned Resource carries the auth and state
     * holders, and the value arrives later through the observers.
     */
    public final Resource<UserAuth> loadUserAuthByType(CompositeDisposable disposable, String type) {
        Intrinsics.checkParameterIsNotNull(disposable, "disposable");
        Intrinsics.checkParameterIsNotNull(type, "type");

        MutableLiveData networkState = new MutableLiveData();
        MutableLiveData authLiveData = new MutableLiveData();

        networkState.postValue(NetworkState.Companion.getLOADING());

        disposable.add(api
                .getUserAuthByType(type)
                .subscribeOn(Schedulers.io())
                .map(SchedulerProvider.unwrapResponse())
                .subscribe(new TypeAuthSuccessObserver(networkState, authLiveData), new TypeAuthErrorObserver(networkState)));

        return new Resource<>(authLiveData, networkState, null, null, 12, null);
    }

    /**
     * Chooses the request from the pair. When the first element equals "-4", it calls checkAuth
     * and ignores the second element; otherwise it requests auth for the second element as a type.
     * For example, ("-4", "x") goes to checkAuth, while ("2", "x") requests type "x".
     */
    public final Resource<UserAuth> loadUserAuthByPair(CompositeDisposable disposable, Pair<String, String> pair) {
        Intrinsics.checkParameterIsNotNull(disposable, "disposable");
        Intrinsics.checkParameterIsNotNull(pair, "pair");

        MutableLiveData networkState = new MutableLiveData();
        MutableLiveData authLiveData = new MutableLiveData();

        networkState.postValue(NetworkState.Companion.getLOADING());

        // areEqual tolerates a null first element, which then takes the type branch.
        disposable.add((Intrinsics.areEqual(pair.getFirst(), "-4") ? api.checkAuth() : api.getUserAuthByType(pair.getSecond()))
                .subscribeOn(Schedulers.io())
                .map(SchedulerProvider.unwrapResponse())
                .subscribe(new PairAuthSuccessObserver(networkState, authLiveData), new PairAuthErrorObserver(networkState)));

        return new Resource<>(authLiveData, networkState, null, null, 12, null);
    }

    /**
     * Requests the auth config list as a paged response and exposes the unwrapped item list.
     */
    public final Resource<List<AuthConfigItem>> loadAuthConfig(CompositeDisposable disposable) {
        Intrinsics.checkParameterIsNotNull(disposable, "disposable");

        MutableLiveData networkState = new MutableLiveData();
        MutableLiveData authConfigs = new MutableLiveData();

        networkState.postValue(NetworkState.Companion.getLOADING());

        // The callbacks only use postValue, which is callable from any thread.
        disposable.add(CarWashApi.CarWashApiDefaults.fetchAuthConfigList(api, 0, 0, null, null, null, 31, null)
                .subscribeOn(Schedulers.io())
                .map(SchedulerProvider.unwrapPage())
                .subscribe(new AuthConfigSuccessObserver(networkState, authConfigs), new AuthConfigErrorObserver(networkState)));

        return new Resource<>(authConfigs, networkState, null, null, 12, null);
    }

    /**
     * Posts only the error state with the throwable's message; unlike the appointment observers it
     * does not log the stack trace, and the list holder keeps its previous value.
     */
    static final class AuthConfigErrorObserver<T> implements Consumer<Throwable> {
        private final MutableLiveData networkState;

        @Override
        public void accept(Throwable error) {
            onError(error);
        }

        public final void onError(Throwable throwable) {
            networkState.postValue(NetworkState.Companion.error(throwable.getMessage()));
        }

        AuthConfigErrorObserver(MutableLiveData mutableLiveData) {
            this.networkState = mutableLiveData;
        }
    }

    /**
     * Posts LOADED before the list itself, into the holders created by loadAuthConfig.
     */
    static final class AuthConfigSuccessObserver<T> implements Consumer<List<? extends AuthConfigItem>> {
        private final MutableLiveData networkState;
        private final MutableLiveData authConfigs;

        @Override
        public void accept(List<? extends AuthConfigItem> authConfigItems) {
            onAuthConfigLoaded((List) authConfigItems);
        }

        public final void onAuthConfigLoaded(List<AuthConfigItem> list) {
            networkState.postValue(NetworkState.Companion.getLOADED());
            authConfigs.postValue(list);
        }

        AuthConfigSuccessObserver(MutableLiveData mutableLiveData, MutableLiveData mutableLiveData2) {
            this.networkState = mutableLiveData;
            this.authConfigs = mutableLiveData2;
        }
    }

    /**
     * Error handler for loadUserAuthByType; it updates only the state holder.
     */
    static final class TypeAuthErrorObserver<T> implements Consumer<Throwable> {
        private final MutableLiveData networkState;

        @Override
        public void accept(Throwable error) {
            onError(error);
        }

        public final void onError(Throwable throwable) {
            networkState.postValue(NetworkState.Companion.error(throwable.getMessage()));
        }

        TypeAuthErrorObserver(MutableLiveData mutableLiveData) {
            this.networkState = mutableLiveData;
        }
    }

    /**
     * Posts LOADED and then the auth value into the holders created by loadUserAuthByType.
     */
    static final class TypeAuthSuccessObserver<T> implements Consumer<UserAuth> {
        private final MutableLiveData networkState;
        private final MutableLiveData authLiveData;

        @Override
        public void accept(UserAuth userAuth) {
            onAuthLoaded(userAuth);
        }

        public final void onAuthLoaded(UserAuth auth) {
            networkState.postValue(NetworkState.Companion.getLOADED());
            authLiveData.postValue(auth);
        }

        TypeAuthSuccessObserver(MutableLiveData mutableLiveData, MutableLiveData mutableLiveData2) {
            this.networkState = mutableLiveData;
            this.authLiveData = mutableLiveData2;
        }
    }

    /**
     * Error handler for loadUserAuthByPair, shared by both branches of its request; it updates
     * only the state holder.
     */
    static final class PairAuthErrorObserver<T> implements Consumer<Throwable> {
        private final MutableLiveData networkState;

        @Override
        public void accept(Throwable error) {
            onError(error);
        }

        public final void onError(Throwable throwable) {
            networkState.postValue(NetworkState.Companion.error(throwable.getMessage()));
        }

        PairAuthErrorObserver(MutableLiveData mutableLiveData) {
            this.networkState = mutableLiveData;
        }
    }

    /**
     * Posts LOADED and then the auth value for loadUserAuthByPair, whichever endpoint produced it.
     */
    static final class PairAuthSuccessObserver<T> implements Consumer<UserAuth> {
        private final MutableLiveData networkState;
        private final MutableLiveData authLiveData;

        @Override
        public void accept(UserAuth userAuth) {
            onAuthLoaded(userAuth);
        }

        public final void onAuthLoaded(UserAuth auth) {
            networkState.postValue(NetworkState.Companion.getLOADED());
            authLiveData.postValue(auth);
        }

        PairAuthSuccessObserver(MutableLiveData mutableLiveData, MutableLiveData mutableLiveData2) {
            this.networkState = mutableLiveData;
            this.authLiveData = mutableLiveData2;
        }
    }
}

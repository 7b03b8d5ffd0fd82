/*
 * Turns a user tag into two observable streams, the user data and the loading state. Setting a tag
 * runs a map that asks the repository for a new Resource, and two switchMaps then follow that
 * Resource's data and network-state LiveData. All loads share one disposables container, which is
 * cleared when the ViewModel is discarded. Because Transformations are lazy, no load starts until
 * someone observes getUserInfo or getNetworkState.
 */
package com.sysabex.carwashbusiness.ui.user;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.sysabex.carwashbusiness.repository.Resource;
import com.sysabex.carwashbusiness.repository.UserRepository;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.UserInfo;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public final class UserViewModel extends ViewModel {
    private final UserRepository userRepository;

    private final CompositeDisposable disposables;

    private final MutableLiveData<String> userTag;

    private final LiveData<Resource<UserInfo>> userResource;

    private final LiveData<UserInfo> userInfo;

    private final LiveData<NetworkState> networkState;

    @Inject
    public UserViewModel(UserRepository userRepository) {
        super();
        this.userRepository = userRepository;
        this.disposables = new CompositeDisposable();
        this.userTag = new MutableLiveData<String>();
        // Runs once for each value pushed into userTag, but only while a downstream LiveData is
        // observed.
        this.userResource = Transformations.map(this.userTag, new Function() {
            @Override
            public Object apply(Object input) {
                return this.loadUser((String) input);
            }

            public final Resource<UserInfo> loadUser(String tag) {
                // Each load adds its subscriptions to the shared container, so onCleared cancels
                // every load still running.
                return UserViewModel.this.getRepository().loadUserInfo(UserViewModel.getDisposables(UserViewModel.this));
            }
        });
        // switchMap drops the previous Resource's data source when a new tag yields a new
        // Resource, so observers see only the latest user.
        LiveData<UserInfo> userInfoLive = Transformations.switchMap(userResource, UserInfoMapper.INSTANCE);
        this.userInfo = userInfoLive;
        LiveData<NetworkState> networkStateLive = Transformations.switchMap(userResource, NetworkStateMapper.INSTANCE);
        this.networkState = networkStateLive;
    }

    public static final CompositeDisposable getDisposables(UserViewModel model) {
        return model.disposables;
    }

    public final UserRepository getRepository() {
        return userRepository;
    }

    public final LiveData<UserInfo> getUserInfo() {
        return userInfo;
    }

    public final LiveData<NetworkState> getNetworkState() {
        return networkState;
    }

    /**
     * LiveData.setValue must be called on the main thread.
     */
    public final void setUserTag(String tag) {
        this.userTag.setValue(tag);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        this.disposables.clear();
    }
}

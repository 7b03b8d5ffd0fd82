/*
 * Holds the current user for the invite-code screen. loadInviteCode reads the user from the
 * repository on the io scheduler and posts each emitted value to userInfoLiveData, which
 * InviteCodeActivity observes. Errors go to ErrorLogger. Every subscription is collected in one
 * CompositeDisposable, which is cleared when the view model is destroyed.
 */
package com.sysabex.carwashbusiness.ui.user.invitecode;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.sysabex.carwashbusiness.model.UserInfo;
import com.sysabex.carwashbusiness.repository.UserRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public final class InviteCodeViewModel extends ViewModel {
    private final UserRepository userRepository;
    private final MutableLiveData<UserInfo> userInfoLiveData;
    private final CompositeDisposable disposables;

    public final MutableLiveData<UserInfo> getUserInfoLiveData() {
        return this.userInfoLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancels any repository subscription that is still running, so it cannot post after the
        // screen is gone for good.
        this.disposables.clear();
    }

    public final void loadInviteCode() {
        this.disposables.add(this.userRepository
                .loadUserFromDb()
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object value) {
                        this.postUserInfo((UserInfo)value);
                    }

                    public final void postUserInfo(UserInfo userInfo) {
                        // Uses postValue rather than setValue because this runs on an io thread;
                        // LiveData delivers the value to observers on the main thread.
                        getUserInfoLiveData().postValue(userInfo);
                    }
                }, ErrorLogger.INSTANCE));
    }

    @Inject
    public InviteCodeViewModel(UserRepository userRepository) {
        super();
        this.userRepository = userRepository;
        this.userInfoLiveData = new MutableLiveData<>();
        this.disposables = new CompositeDisposable();
    }
}

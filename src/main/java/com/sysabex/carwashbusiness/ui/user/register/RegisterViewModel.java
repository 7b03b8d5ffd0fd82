/*
 * Backs the registration and password-update-by-SMS flows with LiveData the UI observes. register
 * and verify show progress (0, View.VISIBLE), send the form map through CarWashApi on an IO
 * thread, then hide progress (8, View.GONE) and post either the token, a success flag, or the
 * server or exception message. requestCode sets countingDown before asking for an SMS code and, on
 * success, starts a 120-second countdown that clears it again; loadUserInfo fetches the registered
 * user from the repository. All subscriptions, including the timer, share one CompositeDisposable
 * that onCleared empties.
 */
package com.sysabex.carwashbusiness.ui.user.register;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import io.reactivex.Flowable;

import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.model.Empty;
import com.sysabex.carwashbusiness.model.Response;
import com.sysabex.carwashbusiness.model.TokenData;
import com.sysabex.carwashbusiness.model.User;
import com.sysabex.carwashbusiness.model.UserInfo;
import com.sysabex.carwashbusiness.repository.UserRepository;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public final class RegisterViewModel extends ViewModel {
    private final CarWashApi carWashService;
    private final UserRepository userRepository;

    /**
     * Holds View visibility constants: 0 (VISIBLE) while a request runs and 8 (GONE) otherwise;
     * the constructor starts it at 8.
     */
    private final MutableLiveData<Integer> progressVisibility = new MutableLiveData<>();

    /**
     * True from the moment a code is requested until the countdown reaches 0 or the request fails.
     */
    private final MutableLiveData<Boolean> countingDown = new MutableLiveData<>();

    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();

    private final MutableLiveData<String> token = new MutableLiveData<>();

    /**
     * Seconds left, posted once per second from 120 down to 0.
     */
    private final MutableLiveData<Long> countdownSeconds = new MutableLiveData<>();

    private final MutableLiveData<UserInfo> registeredUser = new MutableLiveData<>();

    /**
     * Set to true only by verify on status 0; nothing in this class resets it to false.
     */
    private final MutableLiveData<Boolean> registerSuccess = new MutableLiveData<>();

    public final MutableLiveData<Boolean> getRegisterSuccess() {
        return this.registerSuccess;
    }

    private final CompositeDisposable disposables;

    public final MutableLiveData<Integer> getProgressVisibility() {
        return this.progressVisibility;
    }

    public final MutableLiveData<Boolean> getCountingDown() {
        return this.countingDown;
    }

    public final MutableLiveData<String> getErrorMessage() {
        return this.errorMessage;
    }

    public final MutableLiveData<String> getToken() {
        return this.token;
    }

    public final MutableLiveData<Long> getCountdownSeconds() {
        return this.countdownSeconds;
    }

    public final MutableLiveData<UserInfo> getRegisteredUser() {
        return this.registeredUser;
    }

    public final void loadUserInfo() {
        // No schedulers are applied here, so callbacks run wherever the repository's stream
        // delivers; postValue keeps the LiveData updates valid from any thread.
        this.disposables.add(this.userRepository.fetchUser().subscribe(new Consumer<Response<User>>() {
            @Override
            public final void accept(Response<User> response) {
                //成功完成动作.
                getProgressVisibility().postValue(8);
                // Status -1 posts the server message and 0 posts the user; any other status only
                // hides the progress and posts nothing.
                switch(response.getStatu()) {
                    case -1:
                        getErrorMessage().postValue(response.getMsg());
                        return;
                    case 0:
                        getRegisteredUser().postValue(response.getData().getUser());
                        return;
                    default:
                }
            }
        },  new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                //失败完成动作.
                getProgressVisibility().postValue(8);
                // Network or conversion failures end here: progress is hidden, and the exception
                // message, which may be null, is posted.
                getErrorMessage().postValue(it.getMessage());
                it.printStackTrace();
            }
        }));
    }

    public final void register(Map<String, String> params) {
        // setValue rather than postValue makes the progress show at once, but it means register
        // must be called on the main thread.
        this.progressVisibility.setValue(0);
        this.disposables.add(this.carWashService.register(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<TokenData>>() {
            @Override
            public final void accept(Response<TokenData> response) {
                //成功完成动作.
                getProgressVisibility().postValue(8);
                // Same status rule as loadUserInfo: on 0 the token is posted, on -1 the msg; other
                // statuses leave only the progress hidden.
                switch(response.getStatu()) {
                    case -1:
                        getErrorMessage().postValue(response.getMsg());
                        return;
                    case 0:
                        getToken().postValue(response.getData().getToken());
                        return;
                    default:
                }
            }
        },  new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable it) {
                //失败完成动作.
                it.printStackTrace();
                getErrorMessage().postValue(it.getMessage());
                getProgressVisibility().postValue(8);
            }
        }));
    }

    /**
     * Sends the form map to updatePasswordBySms; success is reported through registerSuccess, not
     * token. Like register, it must be called on the main thread because of setValue.
     */
    public final void verify(Map<String, String> params) {
        this.progressVisibility.setValue(0);
        disposables.add(carWashService.updatePasswordBySms(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new Consumer<Response<Empty>>() {
                            @Override
                            public final void accept(Response<Empty> response) {
                                progressVisibility.postValue(8);
                                switch(response.getStatu()) {
                                    case -1:
                                        errorMessage.postValue(response.getMsg());
                                        return;
                                    case 0:
                                        registerSuccess.postValue(true);
                                        return;
                                    default:
                                }
                            }
                        }
                        , new Consumer<Throwable>() {
                            @Override
                            public final void accept(Throwable it) {
                                it.printStackTrace();
                                errorMessage.postValue(it.getMessage());
                                progressVisibility.postValue(8);
                            }
                        }
                )
        );
    }

    public final void requestCode(Map<String, String> params) {
        // Set before the request goes out; every outcome except status 0 sets it back to false,
        // while 0 leaves it true for the countdown.
        this.countingDown.postValue(true);
        this.disposables.add(this.carWashService.sendSms(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<Response<Empty>>() {
                            @Override
                            public final void accept(Response<Empty> response) {
                                //成功完成动作.
                                switch(response.getStatu()) {
                                    case -1:
                                        errorMessage.postValue(response.getMsg());
                                        // This -1 branch and a failed request turn the request back on.
                                        getCountingDown().postValue(false);
                                        return;
                                    case 0:
                                        startCountdown();
                                        return;
                                    default:
                                        // Other statuses also end the wait but, unlike -1, post no
                                        // message.
                                        getCountingDown().postValue(false);

                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public final void accept(Throwable it) {
                                it.printStackTrace();
                                getErrorMessage().postValue(it.getMessage());
                                getCountingDown().postValue(false);
                            }
                        }
                )
        );
    }

    /**
     * Ticks 0 to 120 arrive one second apart, the first one second after subscribing;
     * CountdownMapper turns them into 120 down to 0, so the final 0 arrives after 121 seconds.
     */
    private final void startCountdown() {
            // Flowable.interval emits on RxJava's computation scheduler, so the LiveData updates
            // below use postValue.
            this.disposables.add(Flowable.interval(1L, TimeUnit.SECONDS).take(121L).map(CountdownMapper.INSTANCE).subscribe(new Consumer<Long>() {
            @Override
            public final void accept(Long it) {
                //取值过程会有多次, 每隔1秒触发一次
                if (it > 0L) {
                    getCountdownSeconds().postValue(it);
                } else {
                    getCountdownSeconds().postValue(0L);
                    getCountingDown().postValue(false);
                }

            }
        }, IgnoreErrorConsumer.INSTANCE));
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposes pending requests and stops a running countdown, so no timer keeps posting after
        // the view model is gone.
        this.disposables.clear();
    }

    @Inject
    public RegisterViewModel(CarWashApi carWashService, UserRepository userRepository) {
        super();
        this.carWashService = carWashService;
        this.userRepository = userRepository;
        this.disposables = new CompositeDisposable();
        // Starts hidden; setValue here requires the constructor to run on the main thread.
        this.progressVisibility.setValue(8);
    }

}

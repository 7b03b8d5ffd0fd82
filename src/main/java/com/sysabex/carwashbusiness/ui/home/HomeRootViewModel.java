/*
 * Holds the home screen's reactive state: setting a MutableLiveData source makes a
 * Transformations.map run a repository call that returns a Resource, and switchMap with a mapper
 * singleton exposes that Resource's data or network-state LiveData. Income and the working-type
 * switch each feed two outputs from one Resource, so one call serves both. Repository calls and
 * both event-bus subscriptions register in one CompositeDisposable that onCleared clears. Because
 * map is lazy, a repository call runs only while some derived LiveData is observed.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.sysabex.carwashbusiness.di.UserInfoChangeEvent;
import com.sysabex.carwashbusiness.event.OrderChangeEvent;
import com.sysabex.carwashbusiness.model.Income;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.UserInfo;
import com.sysabex.carwashbusiness.repository.AppointmentRepository;
import com.sysabex.carwashbusiness.repository.IncomeRepository;
import com.sysabex.carwashbusiness.repository.Resource;
import com.sysabex.carwashbusiness.repository.UserRepository;
import com.sysabex.carwashbusiness.util.EventBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import kotlin.Pair;

import org.jetbrains.anko.AnkoLogger;

public final class HomeRootViewModel extends ViewModel implements AnkoLogger {

    /**
     * Each switchMap below reads a result field assigned above it, so these assignments must keep
     * this order; the anonymous functions use the constructor's repository parameters directly.
     */
    @Inject
    public HomeRootViewModel(UserRepository userRepository, IncomeRepository incomeRepository, AppointmentRepository appointmentRepository) {
        this.userRepository = userRepository;

        this.disposables = new CompositeDisposable();

        this.typeSource = new MutableLiveData<>();
        this.userTypeSource = new MutableLiveData<>();
        this.refreshTagSource = new MutableLiveData<>();

        this.tagSource = new MutableLiveData<>();
        this.userInfoResult = Transformations.map(this.tagSource, new Function<String, com.sysabex.carwashbusiness.repository.Resource<UserInfo>>() {
            @Override
            public final com.sysabex.carwashbusiness.repository.Resource<UserInfo> apply(String input) {
                // The tag value itself is ignored; it only triggers a fresh loadUserInfo whenever
                // a new tag is set.
                return userRepository.loadUserInfo(disposables);
            }
        });

        this.incomeResult = Transformations.map(this.typeSource, new Function<String, com.sysabex.carwashbusiness.repository.Resource<Income>>() {
            @Override
            public final com.sysabex.carwashbusiness.repository.Resource<Income> apply(String input) {
                // The type string goes straight to loadIncome, for example "complete" when an
                // order or user-info event arrives.
                return incomeRepository.loadIncome(disposables, input);
            }
        });

        this.userTypeResult = Transformations.map(this.userTypeSource, new Function<String, com.sysabex.carwashbusiness.repository.Resource<String>>() {
            @Override
            public final com.sysabex.carwashbusiness.repository.Resource<String> apply(String input) {
                return userRepository.switchWorkingType(disposables, input);
            }
        });

        this.userTypeStateResult = Transformations.map(this.refreshTagSource, new Function<String, com.sysabex.carwashbusiness.repository.Resource<Pair<NetworkState, String>>>() {
            @Override
            public final com.sysabex.carwashbusiness.repository.Resource<Pair<NetworkState, String>> apply(String input) {
                // As with user info, the refresh tag is only a trigger and its value is not passed
                // on.
                return userRepository.loadAuthStatus(disposables);
            }
        });

        LiveData<UserInfo> userInfoLiveData = Transformations.switchMap(userInfoResult, UserInfoMapper.INSTANCE);
        this.userInfo = userInfoLiveData;

        LiveData<Income> incomeLiveData = Transformations.switchMap(incomeResult, IncomeMapper.INSTANCE);
        this.income = incomeLiveData;

        // income and incomeState both derive from incomeResult, so each loadIncome Resource
        // supplies both the data and its network state from a single call.
        LiveData<NetworkState> incomeStateLiveData = Transformations.switchMap(incomeResult, IncomeStateMapper.INSTANCE);
        this.incomeState = incomeStateLiveData;

        LiveData<String> statusTextLiveData = Transformations.switchMap(userTypeResult, StatusTextMapper.INSTANCE);
        this.statusText = statusTextLiveData;

        // statusText and stringState likewise share userTypeResult, so one switchWorkingType call
        // drives both.
        LiveData<NetworkState> stringStateLiveData = Transformations.switchMap(userTypeResult, StringStateMapper.INSTANCE);
        this.stringState = stringStateLiveData;

        LiveData<Pair<NetworkState, String>> networkStateMessageLiveData = Transformations.switchMap(userTypeStateResult, NetworkStateMessageMapper.INSTANCE);
        this.networkStateMessage = networkStateMessageLiveData;

        this.primaryAppointmentId = new MutableLiveData<>();
        this.secondaryAppointmentId = new MutableLiveData<>();
        // The two appointment streams differ only in the second argument to loadAppointmentPage, 1
        // here and 0 below; the id set on the source is passed as the third.
        this.primaryAppointmentResult = Transformations.map(this.primaryAppointmentId, new Function<Long, Resource<Pair<Integer, NetworkState>>>() {
            @Override
            public final Resource<Pair<Integer, NetworkState>> apply(Long input) {
                return appointmentRepository.loadAppointmentPage(disposables, 1, input);
            }
        });
        this.secondaryAppointmentResult = Transformations.map(this.secondaryAppointmentId, new Function<Long, Resource<Pair<Integer, NetworkState>>>() {
            @Override
            public final Resource<Pair<Integer, NetworkState>> apply(Long input) {
                return appointmentRepository.loadAppointmentPage(disposables, 0, input);
            }
        });
        LiveData<Pair<Integer, NetworkState>> primaryAppointmentsLiveData = Transformations.switchMap(this.primaryAppointmentResult, PrimaryAppointmentMapper.INSTANCE);
        this.primaryAppointments = primaryAppointmentsLiveData;

        LiveData<Pair<Integer, NetworkState>> secondaryAppointmentsLiveData = Transformations.switchMap(this.secondaryAppointmentResult, SecondaryAppointmentMapper.INSTANCE);
        this.secondaryAppointments = secondaryAppointmentsLiveData;
        // Any OrderChangeEvent forces the "complete" income to reload even if it is already the
        // current type, then logs at INFO when the tag allows it.
        Disposable orderChangeObserver = EventBus.getInstance().observe(OrderChangeEvent.class)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<OrderChangeEvent>() {
                    @Override
                    public final void accept(OrderChangeEvent event) {
                        setTypeValue("complete", true);
                        String tag = getLoggerTag();
                        if (Log.isLoggable(tag, Log.INFO)) {
                            Log.i(tag, "refreshing income");
                        }
                    }
                }, ErrorPrintingConsumer.INSTANCE);
        disposables.add(orderChangeObserver);

        Disposable userInfoChangeObserver = EventBus.getInstance().observe(UserInfoChangeEvent.class)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<UserInfoChangeEvent>() {
                    @Override
                    public final void accept(UserInfoChangeEvent event) {
                        // Only code 0 reacts; setTag does nothing if the tag is already
                        // "updateUser", and refreshType does not force, so income reloads only if
                        // the type was not already "complete".
                        if (event.getCode() == 0) {
                            setTag("updateUser");
                            refreshType("complete");
                        }
                    }
                }, ErrorPrintingConsumerAlt.INSTANCE);

        // Both subscriptions live in disposables, so onCleared ends them along with repository
        // work.
        disposables.add(userInfoChangeObserver);
    }

    private final UserRepository userRepository;

    /**
     * Passed to every repository call so that onCleared cancels their work together with the two
     * event subscriptions.
     */
    private final CompositeDisposable disposables;

    /**
     * Trigger sources: setting a value starts the matching repository call, and each setter below
     * filters repeated values in its own way.
     */
    private final MutableLiveData<String> typeSource;
    private final MutableLiveData<String> userTypeSource;
    private final MutableLiveData<String> refreshTagSource;

    private final MutableLiveData<String> tagSource;

    private final LiveData<com.sysabex.carwashbusiness.repository.Resource<UserInfo>> userInfoResult;
    private final LiveData<com.sysabex.carwashbusiness.repository.Resource<Income>> incomeResult;

    private final LiveData<com.sysabex.carwashbusiness.repository.Resource<String>> userTypeResult;
    private final LiveData<com.sysabex.carwashbusiness.repository.Resource<Pair<NetworkState, String>>> userTypeStateResult;

    private final LiveData<UserInfo> userInfo;
    private final LiveData<Income> income;
    private final LiveData<NetworkState> incomeState;
    private final LiveData<String> statusText;
    private final LiveData<NetworkState> stringState;
    private final LiveData<Pair<NetworkState, String>> networkStateMessage;

    private final MutableLiveData<Long> primaryAppointmentId;
    private final MutableLiveData<Long> secondaryAppointmentId;
    private final LiveData<com.sysabex.carwashbusiness.repository.Resource<Pair<Integer, NetworkState>>> primaryAppointmentResult;
    private final LiveData<Resource<Pair<Integer, NetworkState>>> secondaryAppointmentResult;
    private final LiveData<Pair<Integer, NetworkState>> primaryAppointments;
    private final LiveData<Pair<Integer, NetworkState>> secondaryAppointments;

    /**
     * Anko's default tag, used for the isLoggable check in the order-change handler.
     */
    @Override
    public String getLoggerTag() {
        return AnkoLogger.DefaultImpls.getLoggerTag(this);
    }

    public final LiveData<UserInfo> getUserInfo() {
        return userInfo;
    }

    public final LiveData<Income> getIncome() {
        return income;
    }

    public final LiveData<NetworkState> getIncomeState() {
        return incomeState;
    }

    public final LiveData<String> getStatusText() {
        return statusText;
    }

    public final LiveData<NetworkState> getStringState() {
        return stringState;
    }

    public final LiveData<Pair<NetworkState, String>> getNetworkStateMessage() {
        return networkStateMessage;
    }

    public final LiveData<Pair<Integer, NetworkState>> getPrimaryAppointments() {
        return primaryAppointments;
    }

    public final LiveData<Pair<Integer, NetworkState>> getSecondaryAppointments() {
        return secondaryAppointments;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // clear disposes everything registered so far, ending subscriptions and repository work
        // started by this view model.
        this.disposables.clear();
    }

    /**
     * Sets the income type when it differs from the current one, or always when ignoreCheck is
     * true; with "complete" current, passing "complete" and false does nothing, while true
     * reloads.
     */
    public final void setTypeValue(String type, boolean ignoreCheck) {
        String value = typeSource.getValue();
        boolean valueChanged = !type.equals(value);
        if (valueChanged || ignoreCheck) {
            typeSource.setValue(type);
        }
    }

    /**
     * Passes false, so the income reloads only when the type actually changes.
     */
    public final void refreshType(String type) {
        setTypeValue(type, false);
    }

    /**
     * Equal tags are dropped, so user info reloads only for a tag different from the current one;
     * the tag must not be null.
     */
    public final void setTag(String tag) {
        if (tag.equals(tagSource.getValue())) {
            return;
        }
        tagSource.setValue(tag);
    }

    /**
     * Same rule as setTag, applied to the auth-status trigger.
     */
    public final void setRefreshTag(String tag) {
        if (tag.equals(refreshTagSource.getValue())) {
            return;
        }
        refreshTagSource.setValue(tag);
    }

    /**
     * Works like setTypeValue but for the working-type switch; the type must not be null.
     */
    public final void setUserType(String type, boolean ignoreCheck) {
        boolean valueChanged = !type.equals(userTypeSource.getValue());
        if (valueChanged || ignoreCheck) {
            userTypeSource.setValue(type);
        }
    }

    /**
     * Always forces, so switchWorkingType runs again even for the current type.
     */
    public final void refreshUserType(String type) {
        setUserType(type, true);
    }

    public final void refreshUser() {
        userRepository.refreshUser(disposables);
    }

    /**
     * Forwards both values unchanged, with disposables so the call is cancelled by onCleared.
     */
    public final void updateLocation(double first, double second) {
        userRepository.updateLocation(disposables, first, second);
    }
}

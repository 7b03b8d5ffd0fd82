package com.sysabex.carwashbusiness.repository;

import android.arch.lifecycle.MutableLiveData;

import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.PriceType;
import com.sysabex.carwashbusiness.model.QrcodeImageResp;
import com.sysabex.carwashbusiness.model.UserOrder;
import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.util.SchedulerProvider;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Valet orders: the price lists the order form offers, the order itself and the code images the
 * created order is paid through; also the invite code of a QR code.
 */
@Singleton
public final class OrderRepository {
    private final CarWashApi api;

    @Inject
    public OrderRepository(CarWashApi api) {
        this.api = api;
    }

    /** Places the order made of the form's fields; data gets the order the server created. */
    public final Resource<UserOrder> getUserOrders(CompositeDisposable disposable, HashMap<String, String> params) {
        return request(disposable, api.createOrder(params).map(SchedulerProvider.<UserOrder>unwrapResponse()));
    }

    /** The vehicle types. */
    public final Resource<List<PriceType>> getPriceTypes(CompositeDisposable disposable) {
        return request(disposable, api.getPriceList("1").map(SchedulerProvider.<List<PriceType>>unwrapResponse()));
    }

    /** The wash services. */
    public final Resource<List<PriceType>> getWashTypes(CompositeDisposable disposable) {
        return request(disposable, api.getPriceList("2").map(SchedulerProvider.<List<PriceType>>unwrapResponse()));
    }

    /** The URL of the mini-program code image of a page. */
    public final Resource<String> load(CompositeDisposable disposable, String page) {
        return request(disposable, api.getQrcodeImage(page)
                .map(SchedulerProvider.<QrcodeImageResp>unwrapResponse())
                .map(QrcodeImageResp::getImage));
    }

    /** The worker's invite code for the QR code of this shop code. */
    public final Resource<String> loadInviteCode(CompositeDisposable disposable, String shopCode) {
        return request(disposable, api.getInvitationCode(shopCode).map(SchedulerProvider.<String>unwrapResponse()));
    }

    /**
     * Posts LOADING, then on io the call's value with LOADED, or the error's message as FAILED.
     */
    static <T> Resource<T> request(CompositeDisposable disposable, Flowable<T> call) {
        final MutableLiveData<T> data = new MutableLiveData<>();
        final MutableLiveData<NetworkState> networkState = new MutableLiveData<>();
        networkState.postValue(NetworkState.Companion.getLOADING());
        disposable.add(call.subscribeOn(Schedulers.io()).subscribe(value -> {
            networkState.postValue(NetworkState.Companion.getLOADED());
            data.postValue(value);
        }, error -> {
            error.printStackTrace();
            networkState.postValue(NetworkState.Companion.error(error.getMessage()));
        }));
        return new Resource<>(data, networkState);
    }
}

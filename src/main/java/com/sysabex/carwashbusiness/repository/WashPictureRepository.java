/*
 * Sends wash photos for an appointment to the server: uploadPicture through startWash and
 * updatePicture through completeWash. Both methods post LOADING, run the request on the io
 * scheduler inside the caller's CompositeDisposable, and unwrap the response. They then post
 * LOADED for each emitted value, or an error state when the stream fails. Each returned Resource
 * carries a data LiveData that is created inline and kept nowhere else, so no code here posts to
 * it. Callers therefore follow these requests through the network state.
 */
package com.sysabex.carwashbusiness.repository;

import android.arch.lifecycle.MutableLiveData;

import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.WashPicture;
import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.util.SchedulerProvider;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

@Singleton
public final class WashPictureRepository {

    private final CarWashApi carWashService;

    @Inject
    public WashPictureRepository( CarWashApi api) {
        carWashService = api;
    }

    /**
     * appointmentId picks the appointment the photo belongs to, and picture is sent as is.
     * Disposing the given container before the answer leaves networkState at LOADING.
     */
    public final Resource<Object> uploadPicture(CompositeDisposable disposable, WashPicture picture, long appointmentId) {
        MutableLiveData networkState = new MutableLiveData();

        networkState.postValue(NetworkState.Companion.getLOADING());
        // unwrapResponse makes a failed server answer surface on the error path, which ends in
        // PictureUploadErrorConsumer.
        disposable.add(carWashService.startWash(appointmentId, picture)
                .subscribeOn(Schedulers.io())
                .map(SchedulerProvider.unwrapResponse())
                .subscribe((Consumer<Object>) new PictureUploadSuccessConsumer(networkState),
                        (Consumer) new PictureUploadErrorConsumer(networkState)));
        return  new Resource(new MutableLiveData(), networkState, null, null, 12, null);
    }

    /**
     * Same flow as uploadPicture, but calls completeWash, so the two requests are reported
     * separately.
     */
    public final Resource<Object> updatePicture(CompositeDisposable disposable, WashPicture picture, long appointmentId) {

        MutableLiveData networkState = new MutableLiveData();

        networkState.postValue(NetworkState.Companion.getLOADING());
        disposable.add(carWashService.completeWash(appointmentId, picture)
                .subscribeOn(Schedulers.io())
                .map(SchedulerProvider.unwrapResponse())
                .subscribe( new PictureUpdateSuccessConsumer(networkState),
                        (Consumer) new PictureUpdateErrorConsumer(networkState)));
        return  new Resource(new MutableLiveData(), networkState, null, null, 12, null);
    }

    /**
     * 上传洗车照片成功的回调
     */
    private final class PictureUploadSuccessConsumer<T> implements Consumer<Object> {
        private final MutableLiveData networkState;

        /**
         * The unwrapped payload is ignored; any emitted value counts as success.
         */
        public final void accept(Object it) {
            networkState.postValue(NetworkState.Companion.getLOADED());
        }

        PictureUploadSuccessConsumer(MutableLiveData networkState) {
            this.networkState = networkState;
        }
    }
    /**
     * 上传洗车照片失败的回调
     *
     */
    private final class PictureUploadErrorConsumer<T> implements Consumer {
        private final MutableLiveData networkState;

        @Override
        public void accept(Object o) {
            onUploadError((Throwable) o);
        }

        /**
         * The message may be null and is passed unchanged to NetworkState.error after the stack
         * trace is printed.
         */
        public final void onUploadError(Throwable it) {
            it.printStackTrace();
            networkState.postValue(NetworkState.Companion.error(it.getMessage()));
        }
        PictureUploadErrorConsumer(MutableLiveData networkState) {
            this.networkState = networkState;
        }

    }

    private final class PictureUpdateSuccessConsumer<T> implements Consumer<Object> {
        final MutableLiveData networkState;

        /**
         * Like the upload success consumer, it reports LOADED without reading the payload.
         */
        public final void accept(Object it) {
            networkState.postValue(NetworkState.Companion.getLOADED());
        }

        PictureUpdateSuccessConsumer(MutableLiveData networkState) {
            this.networkState = networkState;
        }
    }

    private final class PictureUpdateErrorConsumer<T> implements Consumer {
        final MutableLiveData networkState;

        @Override
        public void accept(Object o) {
            onUpdateError((Throwable)o);
        }


        /**
         * Prints the stack trace, then posts the failure message as an error state for
         * updatePicture's caller.
         */
        public final void onUpdateError(Throwable it) {
            it.printStackTrace();
            networkState.postValue(NetworkState.Companion.error(it.getMessage()));
        }
        PictureUpdateErrorConsumer(MutableLiveData networkState) {
            this.networkState = networkState;
        }
    }

}

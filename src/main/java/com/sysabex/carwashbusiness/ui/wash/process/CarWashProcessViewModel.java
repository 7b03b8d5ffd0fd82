/*
 * Each setter pushes a value into a MutableLiveData trigger. Transformations.map turns every new
 * trigger value into one repository call that returns a Resource. switchMap then exposes that
 * Resource's data or network state through the getters. Map functions run only while a downstream
 * LiveData has an active observer, so a screen must observe a getter before its setter has any
 * effect. Every repository call receives the shared disposables container, which onCleared clears.
 */
package com.sysabex.carwashbusiness.ui.wash.process;

import android.arch.core.util.Function;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.sysabex.carwashbusiness.repository.AppointmentDetailRepository;
import com.sysabex.carwashbusiness.repository.PictureUploader;
import com.sysabex.carwashbusiness.repository.Resource;
import com.sysabex.carwashbusiness.repository.WashPictureRepository;
import com.sysabex.carwashbusiness.model.AppointmentDetail;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.Picture;
import com.sysabex.carwashbusiness.model.WashPicture;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class CarWashProcessViewModel extends ViewModel {
    /**
     * Passed into every repository call made from the map functions below and cleared in
     * onCleared, so work registered there is disposed when the view model is destroyed.
     */
    private final CompositeDisposable disposables;
    /**
     * Input of the upload chain: each list set here leads to one PictureUploader.uploadPictures
     * call.
     */
    private final MutableLiveData<List<Picture>> pictures;
    /**
     * One mapped source is shared by pictureUrls and picturesState. map runs its function once per
     * new list, so both getters observe the same Resource and do not start two uploads.
     */
    private final android.arch.lifecycle.LiveData<Resource<List<String>>> pictureUrlsSource;
    private final android.arch.lifecycle.LiveData<List<String>> pictureUrls;
    private final android.arch.lifecycle.LiveData<NetworkState> picturesState;
    /**
     * The Pair's first element is passed as the long id and its second as the picture to
     * WashPictureRepository.uploadPicture.
     */
    private final MutableLiveData<Pair<Long, WashPicture>> beforePairTrigger;
    private final android.arch.lifecycle.LiveData<Resource<Object>> uploadState;
    private final android.arch.lifecycle.LiveData<NetworkState> uploadStateLive;
    /**
     * Same Pair shape as beforePairTrigger, but it drives updatePicture instead.
     */
    private final MutableLiveData<Pair<Long, WashPicture>> afterPairTrigger;
    private final android.arch.lifecycle.LiveData<Resource<Object>> beforeState;
    private final android.arch.lifecycle.LiveData<NetworkState> beforeStateLive;
    /**
     * Trigger for detail loads. Setting the same id again still reloads, because setValue
     * dispatches without comparing values.
     */
    private final MutableLiveData<Long> appointmentId;
    private final android.arch.lifecycle.LiveData<Resource<AppointmentDetail>> appointmentDetailSource;
    private final android.arch.lifecycle.LiveData<NetworkState> appointmentState;
    private final android.arch.lifecycle.LiveData<AppointmentDetail> appointmentDetail;

    public final android.arch.lifecycle.LiveData<List<String>> getPictureUrls() {
        return this.pictureUrls;
    }

    public final android.arch.lifecycle.LiveData<NetworkState> getPicturesState() {
        return this.picturesState;
    }

    /**
     * Reports the network state of uploadPicture calls started by setBeforePair.
     */
    public final android.arch.lifecycle.LiveData<NetworkState> getUploadState() {
        return this.uploadStateLive;
    }

    /**
     * Reports the network state of updatePicture calls started by setAfterPair.
     */
    public final android.arch.lifecycle.LiveData<NetworkState> getBeforeState() {
        return this.beforeStateLive;
    }

    public final android.arch.lifecycle.LiveData<NetworkState> getAppointmentState() {
        return this.appointmentState;
    }

    public final android.arch.lifecycle.LiveData<AppointmentDetail> getAppointmentDetail() {
        return this.appointmentDetail;
    }

    /**
     * LiveData.setValue must be called on the main thread, and every setter here shares that
     * precondition.
     */
    public final void setAppointmentId(long id) {
        this.appointmentId.setValue(id);
    }

    public final void setBeforePair(Pair<Long, WashPicture> pair) {
        Intrinsics.checkParameterIsNotNull(pair, "pair");
        this.beforePairTrigger.setValue(pair);
    }

    public final void setAfterPair(Pair<Long, WashPicture> pair) {
        Intrinsics.checkParameterIsNotNull(pair, "pair");
        this.afterPairTrigger.setValue(pair);
    }

    public final void setPictures(List<Picture> pictureList) {
        Intrinsics.checkParameterIsNotNull(pictureList, "pictureList");
        this.pictures.setValue(pictureList);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // clear disposes everything registered so far and leaves the container usable.
        this.disposables.clear();
    }

    @Inject
    public CarWashProcessViewModel(final PictureUploader pictureRepository, final WashPictureRepository washRepository, final AppointmentDetailRepository liveStreamRepository) {
        super();
        this.disposables = new CompositeDisposable();
        this.pictures = new MutableLiveData();
        // The anonymous function calls the uploader with the shared disposables and the new list,
        // and its Resource becomes the value of pictureUrlsSource.
        android.arch.lifecycle.LiveData source = Transformations.map((android.arch.lifecycle.LiveData)this.pictures, (Function)(new Function() {
            @Override
            public Object apply(Object input) {
                return this.uploadPictures((List)input);
            }


            public final Resource<List<String>> uploadPictures(List<Picture> it) {
                PictureUploader uploader = pictureRepository;
                CompositeDisposable viewModelDisposables = CarWashProcessViewModel.this.disposables;
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                return uploader.uploadPictures(viewModelDisposables, it);
            }
        }));


        this.pictureUrlsSource = source;
        this.beforePairTrigger = new MutableLiveData();
        this.uploadState = (android.arch.lifecycle.LiveData)Transformations.map((android.arch.lifecycle.LiveData)this.beforePairTrigger, (Function)(new Function() {
            @Override
            public Object apply(Object input) {
                return this.uploadPicture((Pair)input);
            }


            public final Resource<Object> uploadPicture(Pair<Long, WashPicture> pair) {
                return washRepository.uploadPicture(CarWashProcessViewModel.this.disposables, (WashPicture)pair.getSecond(), ((Number)pair.getFirst()).longValue());
            }
        }));
        this.afterPairTrigger = new MutableLiveData();
        this.beforeState = (android.arch.lifecycle.LiveData)Transformations.map((android.arch.lifecycle.LiveData)this.afterPairTrigger, (Function)(new Function() {
            @Override
            public Object apply(Object input) {
                return this.updatePicture((Pair)input);
            }


            public final Resource<Object> updatePicture(Pair<Long, WashPicture> pair) {
                return washRepository.updatePicture(CarWashProcessViewModel.this.disposables, (WashPicture)pair.getSecond(), ((Number)pair.getFirst()).longValue());
            }
        }));
        this.appointmentId = new MutableLiveData();
        source = Transformations.map((android.arch.lifecycle.LiveData)this.appointmentId, (Function)(new Function() {
            @Override
            public Object apply(Object input) {
                return this.loadAppointmentDetail((Long)input);
            }


            public final Resource<AppointmentDetail> loadAppointmentDetail(Long it) {
                AppointmentDetailRepository repository = liveStreamRepository;
                CompositeDisposable viewModelDisposables = CarWashProcessViewModel.this.disposables;
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                return repository.loadAppointmentDetail(viewModelDisposables, it.longValue());
            }
        }));


        this.appointmentDetailSource = source;
        // switchMap drops the previous Resource's LiveData when a new one arrives, so only the
        // latest upload's urls reach observers.
        android.arch.lifecycle.LiveData mapped = Transformations.switchMap(this.pictureUrlsSource, (Function)PictureUrlsMapper.INSTANCE);
        if (mapped == null) {
            Intrinsics.throwNpe();
        }

        this.pictureUrls = mapped;
        mapped = Transformations.switchMap(this.pictureUrlsSource, (Function)PicturesStateMapper.INSTANCE);
        if (mapped == null) {
            Intrinsics.throwNpe();
        }

        this.picturesState = mapped;
        // BeforeStateMapper feeds uploadStateLive and UploadStateMapper feeds beforeStateLive. The
        // field names, not the mapper names, tell which getter reports which call.
        mapped = Transformations.switchMap(this.uploadState, (Function)BeforeStateMapper.INSTANCE);
        if (mapped == null) {
            Intrinsics.throwNpe();
        }

        this.uploadStateLive = mapped;
        mapped = Transformations.switchMap(this.beforeState, (Function)UploadStateMapper.INSTANCE);
        if (mapped == null) {
            Intrinsics.throwNpe();
        }

        this.beforeStateLive = mapped;
        // Detail and state both switch over the single appointmentDetailSource, so one load per id
        // feeds both getters.
        mapped = Transformations.switchMap(this.appointmentDetailSource, (Function)AppointmentStateMapper.INSTANCE);
        if (mapped == null) {
            Intrinsics.throwNpe();
        }

        this.appointmentState = mapped;
        mapped = Transformations.switchMap(this.appointmentDetailSource, (Function)AppointmentDetailMapper.INSTANCE);
        if (mapped == null) {
            Intrinsics.throwNpe();
        }

        this.appointmentDetail = mapped;
    }
}

/*
 * Drives a two-stage wash with photos. Each picture is compressed and uploaded, the before set is
 * submitted to start the wash and an elapsed-time counter runs, then the after set is submitted to
 * complete it. uploadStep decides which list and LiveData an upload belongs to, and the submit
 * calls advance it to 2 and then 3. Results reach the view only through MutableLiveData posted
 * from background threads. Every subscription sits in one CompositeDisposable that is cleared with
 * the view model, and fetchAppointmentDetail separately loads a push flow url, reporting progress
 * through networkState.
 */
package com.sysabex.carwashbusiness.ui.wash;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.sysabex.carwashbusiness.model.AppointmentDetail;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.Picture;
import com.sysabex.carwashbusiness.model.Response;
import com.sysabex.carwashbusiness.model.WashPicture;
import com.sysabex.carwashbusiness.network.CarWashApi;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.anko.AnkoLogger;

/**
 * AnkoLogger supplies the logging tag that uploadPicture writes with.
 */
public final class WashProcessViewModel extends ViewModel implements AnkoLogger {
   private final CarWashApi carWashService;
   private final MutableLiveData<String> errorMessage;
   private final MutableLiveData<Boolean> loading;
   /**
    * A value of 1 means uploads belong to the before set. This class posts 2 after the wash starts
    * and 3 after it completes; any other value, including null, routes uploads to the after set.
    */
   private final MutableLiveData<Integer> uploadStep;
   private final MutableLiveData<String> countdownText;
   /**
    * Pictures are updated in place: upload results fill in url and load on these same objects. The
    * LiveData below publish these list instances themselves rather than copies.
    */
   private final ArrayList<Picture> beforePictures;
   private final ArrayList<Picture> afterPictures;
   private final MutableLiveData<ArrayList<Picture>> beforePicturesLiveData;
   private final MutableLiveData<ArrayList<Picture>> afterPicturesLiveData;
   private final MutableLiveData<NetworkState> networkState;
   private final MutableLiveData<String> pushFlowUrl;
   /**
    * Default Tiny file options, shared by every compression in uploadPicture.
    */
   private final Tiny.FileCompressOptions compressor;
   /**
    * Holds every request and the countdown timer until onCleared.
    */
   private final CompositeDisposable disposables;

   @Override
   public String getLoggerTag() {
      return AnkoLogger.DefaultImpls.getLoggerTag(this);
   }

   public final CarWashApi getCarWashService() {
      return this.carWashService;
   }

   public final MutableLiveData<String> getErrorMessage() {
      return this.errorMessage;
   }

   public final MutableLiveData<Boolean> getLoading() {
      return this.loading;
   }

   public final MutableLiveData<Integer> getUploadStep() {
      return this.uploadStep;
   }

   public final MutableLiveData<String> getCountdownText() {
      return this.countdownText;
   }

   public final ArrayList<Picture> getBeforePictures() {
      return this.beforePictures;
   }

   public final ArrayList<Picture> getAfterPictures() {
      return this.afterPictures;
   }

   public final MutableLiveData<ArrayList<Picture>> getBeforePicturesLiveData() {
      return this.beforePicturesLiveData;
   }

   public final MutableLiveData<ArrayList<Picture>> getAfterPicturesLiveData() {
      return this.afterPicturesLiveData;
   }

   public final MutableLiveData<NetworkState> getNetworkState() {
      return this.networkState;
   }

   public final MutableLiveData<String> getPushFlowUrl2() {
      return this.pushFlowUrl;
   }

   @Override
   protected void onCleared() {
      super.onCleared();
      // clear() disposes pending requests and the timer, so their callbacks stop posting once the
      // view model is gone.
      this.disposables.clear();
   }

   /**
    * Needs at least four pictures whose url starts with http. For example, six pictures with three
    * uploaded post the wait message and send nothing. The request body still carries every picture
    * in beforePictures, uploaded or not.
    */
   public final void submitBeforePictures(long appointmentId) {
      List<String> urls = new ArrayList<>(this.beforePictures.size());
      for (Picture picture : this.beforePictures) {
         urls.add(picture.getUrl());
      }

      // only pictures that already got a remote url count as uploaded
      List<String> uploadedUrls = new ArrayList<>();
      for (String url : urls) {
         if (url.length() > 0 && url.startsWith("http")) {
            uploadedUrls.add(url);
         }
      }

      if (uploadedUrls.size() < 4) {
         // Fixed message for the view; loading is left untouched on this path.
         this.errorMessage.postValue("请等待图片上传完成!");
         return;
      }

      // Set before the request; both the result and error handlers reset it to false.
      this.loading.postValue(true);
      WashPicture picture = new WashPicture(CollectionsKt.toList((Iterable)this.beforePictures));
      // subscribeOn moves the request to the io scheduler and nothing moves it back, so callbacks
      // run off the main thread; that is why every update uses postValue.
      this.disposables.add(this.carWashService.startWash(appointmentId, picture).subscribeOn(Schedulers.io()).subscribe((Consumer)(new Consumer() {
         @Override
         public void accept(Object value) {
            this.onResponse((Response)value);
         }

         public final void onResponse(Response<? extends Object> it) {
            WashProcessViewModel.this.getLoading().postValue(false);
            // statu 0 means success. The step moves to 2 and the counter starts from zero, so the
            // first text, one second later, is 00:00.
            if (it.getStatu() == 0) {
               WashProcessViewModel.this.getUploadStep().postValue(2);
               WashProcessViewModel.this.startCountdown(0L);
            } else {
               WashProcessViewModel.this.getErrorMessage().postValue(it.getMsg());
            }

         }
      }), (Consumer)(new Consumer() {
         @Override
         public void accept(Object value) {
            this.onError((Throwable)value);
         }

         public final void onError(Throwable it) {
            it.printStackTrace();
            WashProcessViewModel.this.getLoading().postValue(false);
            // Posts the throwable's message as is, which may be null for some throwables.
            WashProcessViewModel.this.getErrorMessage().postValue(it.getMessage());
         }
      })));
   }

   /**
    * Loads the push flow url. networkState becomes LOADED when the request ends, even with a
    * nonzero statu or a failed request.
    */
   public final void fetchAppointmentDetail(long appointmentId) {
      // Posted before subscribing, so the view sees LOADING ahead of any result.
      this.networkState.postValue(NetworkState.Companion.getLOADING());
      this.disposables.add(this.carWashService.startLive(appointmentId).subscribeOn(Schedulers.io()).subscribe((Consumer)(new Consumer() {
         @Override
         public void accept(Object value) {
            this.onResponse((Response)value);
         }

         public final void onResponse(Response<AppointmentDetail> it) {
            WashProcessViewModel.this.getNetworkState().postValue(NetworkState.Companion.getLOADED());
            if (it.getStatu() != 0) {
               WashProcessViewModel.this.getErrorMessage().postValue(it.getMsg());
            } else {
               // getData is read only on statu 0; its push flow url goes out through
               // getPushFlowUrl2.
               WashProcessViewModel.this.getPushFlowUrl2().postValue(((AppointmentDetail)it.getData()).getPushFlowUrl());
            }

         }
      }), (Consumer)(new Consumer() {
         @Override
         public void accept(Object value) {
            this.onError((Throwable)value);
         }

         public final void onError(Throwable it) {
            it.printStackTrace();
            WashProcessViewModel.this.getNetworkState().postValue(NetworkState.Companion.getLOADED());
            WashProcessViewModel.this.getErrorMessage().postValue(it.getMessage());
         }
      })));
   }

   /**
    * Flowable.interval emits 0, 1, 2 and so on, one per second, starting after the first second.
    * TimeOffsetMapper adds startTimeMillis / 1000 and TimeFormatter turns the sum into mm:ss, so
    * startTimeMillis 90000 first shows 01:30. Errors are ignored, and each call adds another timer
    * that also posts to countdownText.
    */
   public final void startCountdown(final long startTimeMillis) {
      // ticks every second and posts the elapsed time as mm:ss
      this.disposables.add(Flowable.interval(1L, TimeUnit.SECONDS).map(new TimeOffsetMapper(startTimeMillis)).map(TimeFormatter.INSTANCE).subscribe((Consumer)(new Consumer() {
         @Override
         public void accept(Object value) {
            this.onTick((String)value);
         }

         public final void onTick(String it) {
            WashProcessViewModel.this.getCountdownText().postValue(it);
         }
      }), (Consumer)(IgnoreErrorConsumer.INSTANCE)));
   }

   /**
    * Applies the same four-upload rule and full-list body as submitBeforePictures, but to
    * afterPictures. On statu 0 the step becomes 3 and the timer is not stopped, so it keeps
    * ticking until disposables are cleared.
    */
   public final void submitAfterPictures(long appointmentId) {
      List<String> urls = new ArrayList<>(this.afterPictures.size());
      for (Picture picture : this.afterPictures) {
         urls.add(picture.getUrl());
      }

      // only pictures that already got a remote url count as uploaded
      List<String> uploadedUrls = new ArrayList<>();
      for (String url : urls) {
         if (url.length() > 0 && url.startsWith("http")) {
            uploadedUrls.add(url);
         }
      }

      if (uploadedUrls.size() < 4) {
         this.errorMessage.postValue("请等待图片上传完成!");
         return;
      }

      this.loading.postValue(true);
      WashPicture picture = new WashPicture(CollectionsKt.toList((Iterable)this.afterPictures));
      Consumer resultConsumer = new Consumer() {
         @Override
         public void accept(Object value) {
            this.onResponse((Response)value);
         }

         public final void onResponse(Response<? extends Object> it) {
            WashProcessViewModel.this.getLoading().postValue(false);
            if (it.getStatu() == 0) {
               WashProcessViewModel.this.getUploadStep().postValue(3);
            } else {
               WashProcessViewModel.this.getErrorMessage().postValue(it.getMsg());
            }

         }
      };
      Consumer errorConsumer = new Consumer() {
         @Override
         public void accept(Object value) {
            this.onError((Throwable)value);
         }

         public final void onError(Throwable it) {
            it.printStackTrace();
            WashProcessViewModel.this.getLoading().postValue(false);
            WashProcessViewModel.this.getErrorMessage().postValue(it.getMessage());
         }
      };
      // addAll with a one-element array registers the request the same way add does in the other
      // methods.
      this.disposables.addAll(new Disposable[]{this.carWashService.completeWash(appointmentId, picture).subscribeOn(Schedulers.io()).subscribe(resultConsumer, errorConsumer)});
   }

   /**
    * The target LiveData is chosen from uploadStep at call time. A picture with an empty url makes
    * the current list post at once, so the view can show it before the upload ends. The picture is
    * never added to a list here, so its result only lands if it is already in the matching list.
    */
   public final void uploadPicture(final Picture image) {
      Intrinsics.checkParameterIsNotNull(image, "image");
      final String TAG = this.getLoggerTag();
      // The message is built only when INFO is enabled.
      if (Log.isLoggable(TAG, Log.INFO)) {
         Log.i(TAG, "upload uri: " + image.getUri());
      }

      Integer step = this.uploadStep.getValue();
      MutableLiveData<ArrayList<Picture>> liveData;
      if (step != null && step.intValue() == 1) {
         liveData = this.beforePicturesLiveData;
      } else {
         liveData = this.afterPicturesLiveData;
      }

      final MutableLiveData<ArrayList<Picture>> targetLiveData = liveData;
      if (image.getUrl().length() == 0) {
         Integer currentStep = this.uploadStep.getValue();
         targetLiveData.postValue(currentStep != null && currentStep.intValue() == 1 ? this.beforePictures : this.afterPictures);
      }

      // compress the picture, then upload the compressed file
      Tiny.getInstance().source(image.getUri()).asFile().withOptions(this.compressor).compress((FileCallback)(new FileCallback() {
         @Override
         public final void callback(boolean isSuccess, String outputPath, Throwable throwable) {
            if (isSuccess) {
               File it = new File(outputPath);
               RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), it);
               // Sent as form field file, named image followed by the current milliseconds and
               // .jpg.
               MultipartBody.Part part = MultipartBody.Part.createFormData("file", "image" + System.currentTimeMillis() + ".jpg", requestBody);
               CompositeDisposable disposables = WashProcessViewModel.this.disposables;
               CarWashApi service = WashProcessViewModel.this.getCarWashService();
               MultipartBody.Part[] parts = new MultipartBody.Part[1];
               Intrinsics.checkExpressionValueIsNotNull(part, "part");
               parts[0] = part;
               disposables.add(service.uploadFile(parts).subscribeOn(Schedulers.io()).subscribe((Consumer)(new Consumer() {
                  @Override
                  public void accept(Object value) {
                     this.onResponse((Response)value);
                  }

                  public final void onResponse(Response<String> it) {
                     // Success here is statu 1, not the statu 0 checked by startWash, completeWash
                     // and startLive, and data carries the remote url.
                     if (it.getStatu() == 1) {
                        // The list is picked again from uploadStep as it stands when the response
                        // arrives.
                        Integer stepValue = WashProcessViewModel.this.getUploadStep().getValue();
                        ArrayList<Picture> pictures;
                        if (stepValue != null && stepValue.intValue() == 1) {
                           pictures = WashProcessViewModel.this.getBeforePictures();
                        } else {
                           pictures = WashProcessViewModel.this.getAfterPictures();
                        }

                        // Every picture with the same uri gets the url and load 8, so duplicates
                        // of one uri are all updated.
                        for (Picture picture : pictures) {
                           if (Intrinsics.areEqual(picture.getUri(), image.getUri())) {
                              picture.setUrl(it.getData());
                              picture.setLoad(8);
                           }
                        }

                        // Posts the same list instance, now holding the new url.
                        targetLiveData.postValue(pictures);
                     } else {
                        WashProcessViewModel.this.getErrorMessage().postValue(it.getMsg());
                     }

                  }
               }), (Consumer)(new Consumer() {
                  @Override
                  public void accept(Object value) {
                     this.onError((Throwable)value);
                  }

                  public final void onError(Throwable it) {
                     it.printStackTrace();
                     // The url stays empty, so this picture does not count toward the four that
                     // submitting needs.
                     WashProcessViewModel.this.getErrorMessage().postValue(it.getMessage());
                  }
               })));
            } else {
               throwable.printStackTrace();
            }

         }
      }));
   }

   /**
    * All LiveData start without a value. uploadStep stays null until set, so uploads go to the
    * after set until then.
    */
   @Inject
   public WashProcessViewModel(CarWashApi carWashService) {
      super();
      Intrinsics.checkParameterIsNotNull(carWashService, "carWashService");
      this.carWashService = carWashService;
      this.errorMessage = new MutableLiveData();
      this.loading = new MutableLiveData();
      this.uploadStep = new MutableLiveData();
      this.countdownText = new MutableLiveData();
      this.beforePictures = new ArrayList();
      this.afterPictures = new ArrayList();
      this.beforePicturesLiveData = new MutableLiveData();
      this.afterPicturesLiveData = new MutableLiveData();
      this.networkState = new MutableLiveData();
      this.pushFlowUrl = new MutableLiveData();
      this.compressor = new Tiny.FileCompressOptions();
      this.disposables = new CompositeDisposable();
   }
}

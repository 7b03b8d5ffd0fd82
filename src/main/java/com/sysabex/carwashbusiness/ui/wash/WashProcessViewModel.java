package com.sysabex.carwashbusiness.ui.wash;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.o;
import android.util.Log;

import b.a.d.d;
import b.a.d_2;

import c.a.h;
import c.e.b.f;

import com.sysabex.carwashbusiness.model.AppointmentDetail;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.Picture;
import com.sysabex.carwashbusiness.model.Response;
import com.sysabex.carwashbusiness.model.WashPicture;
import com.sysabex.carwashbusiness.network.CarWashApi;
import com.zxy.a.b.g;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.anko.e;

/**
 * Drives the before and after photo steps of a wash. uploadStep 1 selects the before list; any
 * other value, including unset, selects the after list.
 */
public final class WashProcessViewModel extends ViewModel implements e {
   private final CarWashApi carWashService;
   private final o<String> errorMessage;
   private final o<Boolean> loading;
   private final o<Integer> uploadStep;
   private final o<String> countdownText;
   private final ArrayList<Picture> beforePictures;
   private final ArrayList<Picture> afterPictures;
   private final o<ArrayList<Picture>> beforePicturesLiveData;
   private final o<ArrayList<Picture>> afterPicturesLiveData;
   private final o<NetworkState> networkState;
   private final o<String> pushFlowUrl;
   private final com.zxy.a.a_2.c_2 compressor;
   private final b.a.b.b_2 disposables;

   /**
    * Lets the compression callback reach disposables.
    */
   public static final b.a.b.b_2 access$getDisposables$p(WashProcessViewModel $this) {
      return $this.disposables;
   }

   @Override
   public String c() {
      return e.a_2.a(this);
   }

   public final CarWashApi getCarWashService() {
      return this.carWashService;
   }

   public final o<String> getErrorMessage() {
      return this.errorMessage;
   }

   public final o<Boolean> getLoading() {
      return this.loading;
   }

   public final o<Integer> getUploadStep() {
      return this.uploadStep;
   }

   public final o<String> getCountdownText() {
      return this.countdownText;
   }

   public final ArrayList<Picture> getBeforePictures() {
      return this.beforePictures;
   }

   public final ArrayList<Picture> getAfterPictures() {
      return this.afterPictures;
   }

   public final o<ArrayList<Picture>> getBeforePicturesLiveData() {
      return this.beforePicturesLiveData;
   }

   public final o<ArrayList<Picture>> getAfterPicturesLiveData() {
      return this.afterPicturesLiveData;
   }

   public final o<NetworkState> getNetworkState() {
      return this.networkState;
   }

   public final o<String> getPushFlowUrl2() {
      return this.pushFlowUrl;
   }

   @Override
   protected void onCleared() {
      super.onCleared();
      // Releases every subscription added to disposables, including any countdown timers.
      this.disposables.c();
   }

   /**
    * Submits the before photos. At least four must have an http url, so three uploaded plus one
    * pending is rejected.
    */
   public final void submitBeforePictures(long appointmentId) {
      List<String> urls = new ArrayList<>(h.a(this.beforePictures, 10));
      for (Picture picture : this.beforePictures) {
         urls.add(picture.getUrl());
      }

      // only pictures that already got a remote url count as uploaded
      List<String> uploadedUrls = new ArrayList<>();
      for (String url : urls) {
         if (url.length() > 0 && c.i.f.a(url, "http", false, 2, null)) {
            uploadedUrls.add(url);
         }
      }

      if (uploadedUrls.size() < 4) {
         this.errorMessage.postValue("请等待图片上传完成!");
         return;
      }

      this.loading.postValue(true);
      WashPicture picture = new WashPicture(h.c((Iterable)this.beforePictures));
      this.disposables.a(this.carWashService.a(appointmentId, picture).b(b.a.i.a_2.b()).a((d)(new d() {
         @Override
         public void accept(Object value) {
            this.onResponse((Response)value);
         }

         public final void onResponse(Response<? extends Object> it) {
            WashProcessViewModel.this.getLoading().postValue(false);
            // For submits, statu 0 is success: move to step 2 and start the timer from zero.
            if (it.getStatu() == 0) {
               WashProcessViewModel.this.getUploadStep().postValue(2);
               WashProcessViewModel.this.startCountdown(0L);
            } else {
               WashProcessViewModel.this.getErrorMessage().postValue(it.getMsg());
            }

         }
      }), (d)(new d() {
         @Override
         public void accept(Object value) {
            this.onError((Throwable)value);
         }

         public final void onError(Throwable it) {
            it.printStackTrace();
            WashProcessViewModel.this.getLoading().postValue(false);
            WashProcessViewModel.this.getErrorMessage().postValue(it.getMessage());
         }
      })));
   }

   /**
    * Loads the push flow url. networkState becomes LOADED on any server reply, even one with a
    * nonzero statu.
    */
   public final void fetchAppointmentDetail(long appointmentId) {
      this.networkState.postValue(NetworkState.Companion.getLOADING());
      this.disposables.a(this.carWashService.c(appointmentId).b(b.a.i.a_2.b()).a((d)(new d() {
         @Override
         public void accept(Object value) {
            this.onResponse((Response)value);
         }

         public final void onResponse(Response<AppointmentDetail> it) {
            WashProcessViewModel.this.getNetworkState().postValue(NetworkState.Companion.getLOADED());
            if (it.getStatu() != 0) {
               WashProcessViewModel.this.getErrorMessage().postValue(it.getMsg());
            } else {
               WashProcessViewModel.this.getPushFlowUrl2().postValue(((AppointmentDetail)it.getData()).getPushFlowUrl());
            }

         }
      }), (d)(new d() {
         @Override
         public void accept(Object value) {
            this.onError((Throwable)value);
         }

         public final void onError(Throwable it) {
            it.printStackTrace();
            WashProcessViewModel.this.getErrorMessage().postValue(it.getMessage());
         }
      })));
   }

   /**
    * Each call adds another timer, and all of them run until the model is cleared. Timer errors
    * are dropped.
    */
   public final void startCountdown(final long startTimeMillis) {
      // ticks every second and posts the elapsed time as mm:ss
      this.disposables.a(d_2.a(1L, TimeUnit.SECONDS).c((b.a.d.e)(new TimeOffsetMapper(startTimeMillis))).c((b.a.d.e)TimeFormatter.INSTANCE).a((d)(new d() {
         @Override
         public void accept(Object value) {
            this.onTick((String)value);
         }

         public final void onTick(String it) {
            WashProcessViewModel.this.getCountdownText().postValue(it);
         }
      }), (d)(IgnoreErrorConsumer.INSTANCE)));
   }

   /**
    * Same four-url rule as the before step; success moves to step 3 and starts no timer.
    */
   public final void submitAfterPictures(long appointmentId) {
      List<String> urls = new ArrayList<>(h.a(this.afterPictures, 10));
      for (Picture picture : this.afterPictures) {
         urls.add(picture.getUrl());
      }

      // only pictures that already got a remote url count as uploaded
      List<String> uploadedUrls = new ArrayList<>();
      for (String url : urls) {
         if (url.length() > 0 && c.i.f.a(url, "http", false, 2, null)) {
            uploadedUrls.add(url);
         }
      }

      if (uploadedUrls.size() < 4) {
         this.errorMessage.postValue("请等待图片上传完成!");
         return;
      }

      this.loading.postValue(true);
      WashPicture picture = new WashPicture(h.c((Iterable)this.afterPictures));
      d resultConsumer = new d() {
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
      d errorConsumer = new d() {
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
      this.disposables.a(new b.a.b.c_2[]{this.carWashService.b(appointmentId, picture).b(b.a.i.a_2.b()).a(resultConsumer, errorConsumer)});
   }

   /**
    * Compresses and uploads one picture, then posts to the list chosen by uploadStep at call time.
    */
   public final void uploadPicture(final Picture image) {
      f.b(image, "image");
      final String TAG = this.c();
      // Level 4 is Log.INFO; the message is built only when that level is enabled.
      if (Log.isLoggable(TAG, 4)) {
         String message = "upload uri: " + image.getUri();
         String text;
         if (message == null || (text = message.toString()) == null) {
            text = "null";
         }

         Log.i(TAG, text);
      }

      Integer step = this.uploadStep.getValue();
      o<ArrayList<Picture>> liveData;
      if (step != null && step.intValue() == 1) {
         liveData = this.beforePicturesLiveData;
      } else {
         liveData = this.afterPicturesLiveData;
      }

      final o<ArrayList<Picture>> targetLiveData = liveData;
      // A picture with no url yet is shown right away by reposting the current list, before
      // compression starts.
      if (image.getUrl().length() == 0) {
         Integer currentStep = this.uploadStep.getValue();
         targetLiveData.postValue(currentStep != null && currentStep.intValue() == 1 ? this.beforePictures : this.afterPictures);
      }

      // compress the picture, then upload the compressed file
      com.zxy.a.a_2.a().a(image.getUri()).a().a(this.compressor).a((g)(new g() {
         @Override
         public final void a(boolean isSuccess, String outputPath, Throwable throwable) {
            if (isSuccess) {
               File it = new File(outputPath);
               RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), it);
               // The form field is "file", and the file name embeds the current time in
               // milliseconds.
               MultipartBody.Part part = MultipartBody.Part.createFormData("file", "image" + System.currentTimeMillis() + ".jpg", requestBody);
               b.a.b.b_2 disposables = WashProcessViewModel.access$getDisposables$p(WashProcessViewModel.this);
               CarWashApi service = WashProcessViewModel.this.getCarWashService();
               MultipartBody.Part[] parts = new MultipartBody.Part[1];
               f.a(part, "part");
               parts[0] = part;
               disposables.a(service.a(parts).b(b.a.i.a_2.b()).a((d)(new d() {
                  @Override
                  public void accept(Object value) {
                     this.onResponse((Response)value);
                  }

                  public final void onResponse(Response<String> it) {
                     // Upload success is statu 1, unlike the submit calls, where 0 means success.
                     if (it.getStatu() == 1) {
                        // The list is picked again from the step at response time, while
                        // targetLiveData keeps the choice made at call time.
                        Integer stepValue = WashProcessViewModel.this.getUploadStep().getValue();
                        ArrayList<Picture> pictures;
                        if (stepValue != null && stepValue.intValue() == 1) {
                           pictures = WashProcessViewModel.this.getBeforePictures();
                        } else {
                           pictures = WashProcessViewModel.this.getAfterPictures();
                        }

                        for (Picture picture : pictures) {
                           // Every picture with the same uri gets the returned url.
                           if (f.a(picture.getUri(), image.getUri())) {
                              picture.setUrl(it.getData());
                              picture.setLoad(8);
                           }
                        }

                        targetLiveData.postValue(pictures);
                     } else {
                        WashProcessViewModel.this.getErrorMessage().postValue(it.getMsg());
                     }

                  }
               }), (d)PrintErrorConsumer.INSTANCE));
            } else {
               // On compression failure nothing is posted and the picture's url is left unchanged.
               throwable.printStackTrace();
            }

         }
      }));
   }

   @Inject
   public WashProcessViewModel(CarWashApi carWashService) {
      super();
      f.b(carWashService, "carWashService");
      this.carWashService = carWashService;
      this.errorMessage = new o();
      this.loading = new o();
      // uploadStep starts unset, which uploadPicture treats as the after step.
      this.uploadStep = new o();
      this.countdownText = new o();
      this.beforePictures = new ArrayList();
      this.afterPictures = new ArrayList();
      this.beforePicturesLiveData = new o();
      this.afterPicturesLiveData = new o();
      this.networkState = new o();
      this.pushFlowUrl = new o();
      this.compressor = new com.zxy.a.a_2.c_2();
      this.disposables = new b.a.b.b_2();
   }
}

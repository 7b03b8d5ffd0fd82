/*
 * Turns query changes into video tutor loads. setQuery writes a string into query, map calls the
 * repository for a new Resource, and two switchMaps expose that Resource's video list and network
 * state. All loads share one CompositeDisposable that onCleared clears.
 */
package com.sysabex.carwashbusiness.ui.tutor;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.VideoTutor;
import com.sysabex.carwashbusiness.repository.Resource;
import com.sysabex.carwashbusiness.repository.VideoTutorRepository;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;
import kotlin.jvm.internal.Intrinsics;

public final class VideoTutorViewModel extends ViewModel {
   private final CompositeDisposable disposables;
   private final LiveData<NetworkState> networkState;
   /**
    * Load trigger; its string value is never passed to the repository, so any setValue, even with
    * the same text, starts a new load.
    */
   private final MutableLiveData<String> query;
   private final LiveData<List<VideoTutor>> videoList;
   private final LiveData<Resource<List<VideoTutor>>> videoResult;
   private final VideoTutorRepository repository;

   @Inject
   public VideoTutorViewModel(VideoTutorRepository videoTutorRepository) {
      super();
      Intrinsics.checkParameterIsNotNull(videoTutorRepository, "videoTutorRepository");
      this.repository = videoTutorRepository;
      this.disposables = new CompositeDisposable();
      this.query = new MutableLiveData<>();
      // One Resource is created per query change and shared by videoList and networkState, so
      // their data and status come from the same load; the repository is called only while one of
      // them is observed.
      LiveData data = Transformations.map((LiveData)this.query, (Function)(new Function<String, Resource<List<VideoTutor>>>() {
         @Override
         public final Resource<List<VideoTutor>> apply(String tag) {
            return VideoTutorViewModel.getRepository(VideoTutorViewModel.this).loadVideoTutors(VideoTutorViewModel.getDisposables(VideoTutorViewModel.this));
         }
      }));
      this.videoResult = data;
      data = Transformations.switchMap(this.videoResult, (Function)VideoListMapper.INSTANCE);
      if (data == null) {
         Intrinsics.throwNpe();
      }

      this.videoList = data;
      data = Transformations.switchMap(this.videoResult, (Function)VideoNetworkStateMapper.INSTANCE);
      if (data == null) {
         Intrinsics.throwNpe();
      }

      this.networkState = data;
   }

   /**
    * Static accessors let the map lambda reach the private fields.
    */
   public static final VideoTutorRepository getRepository(VideoTutorViewModel model) {
      return model.repository;
   }

   public static final CompositeDisposable getDisposables(VideoTutorViewModel model) {
      return model.disposables;
   }

   public final LiveData<NetworkState> getNetworkState() {
      return this.networkState;
   }

   public final LiveData<List<VideoTutor>> getVideoList() {
      return this.videoList;
   }

   @Override
   protected void onCleared() {
      super.onCleared();
      // Disposes whatever the repository added to the shared container for this ViewModel's loads.
      this.disposables.clear();
   }

   /**
    * Must run on the main thread since it uses setValue; tag must be non-null.
    */
   public final void setQuery(String tag) {
      Intrinsics.checkParameterIsNotNull(tag, "tag");
      this.query.setValue(tag);
   }
}

/*
 * Stateless singleton switchMap function that unwraps a video tutor Resource into its data
 * LiveData; VideoTutorViewModel uses it to build videoList from the latest load.
 */
package com.sysabex.carwashbusiness.ui.tutor;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.VideoTutor;
import com.sysabex.carwashbusiness.repository.Resource;

import java.util.List;

final class VideoListMapper implements Function {
   public static final VideoListMapper INSTANCE = new VideoListMapper();

   @Override
   public Object apply(Object input) {
      // A non-Resource input throws ClassCastException.
      return unwrapVideos((Resource) input);
   }

   public final LiveData<List<VideoTutor>> unwrapVideos(Resource<List<VideoTutor>> resource) {
      return resource.getData();
   }
}

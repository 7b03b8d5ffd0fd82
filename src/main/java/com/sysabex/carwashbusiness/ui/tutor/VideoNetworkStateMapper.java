/*
 * Stateless singleton switchMap function that returns a video tutor Resource's network-state
 * LiveData; VideoTutorViewModel uses it so networkState follows the most recent load's status.
 */
package com.sysabex.carwashbusiness.ui.tutor;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.VideoTutor;
import com.sysabex.carwashbusiness.repository.Resource;

import java.util.List;

final class VideoNetworkStateMapper implements Function {
   public static final VideoNetworkStateMapper INSTANCE = new VideoNetworkStateMapper();

   @Override
   public Object apply(Object input) {
      return unwrapNetworkState((Resource) input);
   }

   public final LiveData<NetworkState> unwrapNetworkState(Resource<List<VideoTutor>> resource) {
      // A new Resource arriving through switchMap replaces the previously observed state source.
      return resource.getNetworkState();
   }
}

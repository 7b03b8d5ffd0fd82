/*
 * Stateless singleton switchMap function that returns a brand Resource's network-state LiveData;
 * VehicleBrandViewModel applies it to the paged results, so pagedNetworkState tracks the newest
 * page load.
 */
package com.sysabex.carwashbusiness.ui.garage;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.VehicleBrand;
import com.sysabex.carwashbusiness.repository.Resource;

import java.util.List;

final class PagedNetworkStateMapper implements Function {
   public static final PagedNetworkStateMapper INSTANCE = new PagedNetworkStateMapper();

   @Override
   public Object apply(Object input) {
      return unwrapNetworkState((Resource) input);
   }

   public final LiveData<NetworkState> unwrapNetworkState(Resource<List<VehicleBrand>> resource) {
      // Each new page Resource replaces the previous state source inside switchMap.
      return resource.getNetworkState();
   }
}

/*
 * Stateless singleton switchMap function that returns a brand Resource's network-state LiveData;
 * VehicleBrandViewModel applies it to the filtered results, so the UI follows the status of the
 * latest filtered load.
 */
package com.sysabex.carwashbusiness.ui.garage;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.VehicleBrand;
import com.sysabex.carwashbusiness.repository.Resource;

import java.util.List;

final class BrandNetworkStateMapper implements Function {
   public static final BrandNetworkStateMapper INSTANCE = new BrandNetworkStateMapper();

   @Override
   public Object apply(Object input) {
      // A null input passes the cast and then fails with NullPointerException in
      // unwrapNetworkState.
      return unwrapNetworkState((Resource) input);
   }

   public final LiveData<NetworkState> unwrapNetworkState(Resource<List<VehicleBrand>> resource) {
      return resource.getNetworkState();
   }
}

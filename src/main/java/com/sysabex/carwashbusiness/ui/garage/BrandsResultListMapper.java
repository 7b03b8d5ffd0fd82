/*
 * Stateless singleton switchMap function that unwraps a brand Resource into its data LiveData;
 * VehicleBrandViewModel applies it to the unfiltered query results to produce brandList.
 */
package com.sysabex.carwashbusiness.ui.garage;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.VehicleBrand;
import com.sysabex.carwashbusiness.repository.Resource;

import java.util.List;

final class BrandsResultListMapper implements Function {
   public static final BrandsResultListMapper INSTANCE = new BrandsResultListMapper();

   @Override
   public Object apply(Object input) {
      // Unchecked cast: a non-Resource input throws ClassCastException.
      return unwrapBrands((Resource) input);
   }

   public final LiveData<List<VehicleBrand>> unwrapBrands(Resource<List<VehicleBrand>> resource) {
      return resource.getData();
   }
}

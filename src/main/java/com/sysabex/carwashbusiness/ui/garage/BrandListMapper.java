/*
 * Stateless singleton switchMap function that unwraps a brand Resource into its data LiveData;
 * VehicleBrandViewModel uses it to derive the filtered brand list.
 */
package com.sysabex.carwashbusiness.ui.garage;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.VehicleBrand;
import com.sysabex.carwashbusiness.repository.Resource;

import java.util.List;

final class BrandListMapper implements Function {
   public static final BrandListMapper INSTANCE = new BrandListMapper();

   @Override
   public Object apply(Object input) {
      // Unchecked cast: any input that is not a Resource throws ClassCastException.
      return unwrapBrands((Resource) input);
   }

   public final LiveData<List<VehicleBrand>> unwrapBrands(Resource<List<VehicleBrand>> resource) {
      return resource.getData();
   }
}

/*
 * Selects the empty-flag LiveData of a Listing so switchMap can follow the current listing and
 * drive the empty message; INSTANCE is stateless and shared.
 */
package com.sysabex.carwashbusiness.ui.material.history;

import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.repository.Listing;
import com.sysabex.carwashbusiness.model.Material;

final class EmptyFlagMapper implements android.arch.core.util.Function<Listing<Material>, LiveData<Boolean>> {

      public static final EmptyFlagMapper INSTANCE = new EmptyFlagMapper();

      @Override
      public final LiveData<Boolean> apply(Listing<Material> listing) {
        return listing.getEmpty();
    }
}

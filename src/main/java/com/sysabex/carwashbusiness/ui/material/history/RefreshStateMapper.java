/*
 * Selects the refresh-state LiveData of a Listing, which drives the swipe spinner and the state
 * layout; used with switchMap, and INSTANCE is stateless and shared.
 */
package com.sysabex.carwashbusiness.ui.material.history;

import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.repository.Listing;
import com.sysabex.carwashbusiness.model.Material;
import com.sysabex.carwashbusiness.model.NetworkState;

final class RefreshStateMapper implements android.arch.core.util.Function<Listing<Material>, LiveData<NetworkState>> {

      public static final RefreshStateMapper INSTANCE = new RefreshStateMapper();

    @Override
      public final LiveData<NetworkState> apply(Listing<Material> listing) {
        return (listing.getRefreshState());
    }
}

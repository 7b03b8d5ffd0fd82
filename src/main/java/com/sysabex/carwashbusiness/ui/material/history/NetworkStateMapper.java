/*
 * Selects the network-state LiveData of a Listing; used with switchMap so the adapter footer
 * follows the current listing's paging state. INSTANCE is stateless and shared.
 */
package com.sysabex.carwashbusiness.ui.material.history;

import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.repository.Listing;
import com.sysabex.carwashbusiness.model.Material;
import com.sysabex.carwashbusiness.model.NetworkState;

final class NetworkStateMapper implements android.arch.core.util.Function<Listing<Material>, LiveData<NetworkState>> {

      public static final NetworkStateMapper INSTANCE = new NetworkStateMapper();

    @Override
      public final LiveData<NetworkState> apply(Listing<Material> listing) {
        return (listing.getNetworkState());
    }
}

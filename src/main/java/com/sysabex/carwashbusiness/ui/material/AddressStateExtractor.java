/*
 * Maps a loaded-addresses Resource to the LiveData of its network state. It is used with
 * Transformations.switchMap, so the exposed state follows whichever Resource is newest.
 */
package com.sysabex.carwashbusiness.ui.material;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.MaterialAddress;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.repository.Resource;

import java.util.List;

final class AddressStateExtractor implements Function<Resource<List<MaterialAddress>>, LiveData<NetworkState>> {
    /**
     * Holds no state, so one shared instance serves every view model.
     */
    public static final AddressStateExtractor INSTANCE = new AddressStateExtractor();

    AddressStateExtractor() {
    }

    @Override
    public final LiveData<NetworkState> apply(Resource<List<MaterialAddress>> it) {
        return it.getNetworkState();
    }
}

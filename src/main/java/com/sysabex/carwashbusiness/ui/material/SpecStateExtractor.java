/*
 * Maps a material-spec Resource to its network state LiveData. Under switchMap, the exposed state
 * moves to each new Resource and stops following the previous one.
 */
package com.sysabex.carwashbusiness.ui.material;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.MaterialSpec;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.repository.Resource;

import java.util.List;

final class SpecStateExtractor implements Function<Resource<List<MaterialSpec>>, LiveData<NetworkState>> {
    /**
     * Holds no state, so one instance is shared.
     */
    public static final SpecStateExtractor INSTANCE = new SpecStateExtractor();

    SpecStateExtractor() {
    }

    @Override
    public final LiveData<NetworkState> apply(Resource<List<MaterialSpec>> it) {
        return it.getNetworkState();
    }
}

/*
 * Maps a save-material Resource to its network state LiveData. It is used with switchMap, so only
 * the newest save's state reaches observers.
 */
package com.sysabex.carwashbusiness.ui.material;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.Material;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.repository.Resource;

final class MaterialStateExtractor implements Function<Resource<Material>, LiveData<NetworkState>> {
    /**
     * Holds no state, so a single shared instance is reused.
     */
    public static final MaterialStateExtractor INSTANCE = new MaterialStateExtractor();

    MaterialStateExtractor() {
    }

    @Override
    public final LiveData<NetworkState> apply(Resource<Material> it) {
        return it.getNetworkState();
    }
}

/*
 * Used with switchMap on the same upload source as PictureUrlsMapper, so getPicturesState reports
 * the network state of the latest picture upload.
 */
package com.sysabex.carwashbusiness.ui.wash.process;

import android.arch.core.util.Function;

import com.sysabex.carwashbusiness.repository.Resource;
import com.sysabex.carwashbusiness.model.NetworkState;

import java.util.List;

final class PicturesStateMapper implements Function {
    public static final PicturesStateMapper INSTANCE = new PicturesStateMapper();

    @Override
    public Object apply(Object input) {
        return this.mapPicturesState((Resource)input);
    }


    public final android.arch.lifecycle.LiveData<NetworkState> mapPicturesState(Resource<List<String>> it) {
        // Returns a LiveData, so switchMap drops the previous upload's state stream when a new
        // Resource arrives.
        return it.getNetworkState();
    }
}

/*
 * Used with switchMap on the view model's beforeState source, so getBeforeState reports the
 * network state of the latest updatePicture call started by setAfterPair.
 */
package com.sysabex.carwashbusiness.ui.wash.process;

import android.arch.core.util.Function;

import com.sysabex.carwashbusiness.repository.Resource;
import com.sysabex.carwashbusiness.model.NetworkState;

final class UploadStateMapper implements Function {
    public static final UploadStateMapper INSTANCE = new UploadStateMapper();

    @Override
    public Object apply(Object input) {
        return this.mapUploadState((Resource)input);
    }


    public final android.arch.lifecycle.LiveData<NetworkState> mapUploadState(Resource<Object> it) {
        return it.getNetworkState();
    }
}

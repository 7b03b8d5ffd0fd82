/*
 * Used with switchMap on the view model's uploadState source, so getUploadState reports the
 * network state of the latest uploadPicture call started by setBeforePair.
 */
package com.sysabex.carwashbusiness.ui.wash.process;

import android.arch.core.util.Function;

import com.sysabex.carwashbusiness.repository.Resource;
import com.sysabex.carwashbusiness.model.NetworkState;

final class BeforeStateMapper implements Function {
    public static final BeforeStateMapper INSTANCE = new BeforeStateMapper();

    @Override
    public Object apply(Object input) {
        return this.mapBeforeState((Resource)input);
    }


    public final android.arch.lifecycle.LiveData<NetworkState> mapBeforeState(Resource<Object> it) {
        return it.getNetworkState();
    }
}

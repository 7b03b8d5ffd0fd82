/*
 * Used by AuthListViewModel with Transformations.switchMap, so configItems observers follow the
 * list data of each newly loaded Resource and drop the previous one. It keeps no state, so one
 * shared INSTANCE serves every view model.
 */
package com.sysabex.carwashbusiness.ui.user.auth2;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.AuthConfigItem;
import com.sysabex.carwashbusiness.repository.Resource;

import java.util.List;

/**
 * Selects the data stream of an auth config list resource.
 */
final class AuthListViewModel$DataFunction implements Function<Resource<List<AuthConfigItem>>, LiveData<List<AuthConfigItem>>> {

    public final LiveData<List<AuthConfigItem>> getData(Resource<List<AuthConfigItem>> it) {
        return it.getData();
    }

    @Override
    public LiveData<List<AuthConfigItem>> apply(Resource<List<AuthConfigItem>> resource) {
        return this.getData(resource);
    }

    public static final AuthListViewModel$DataFunction INSTANCE = new AuthListViewModel$DataFunction();
}

/*
 * Unwraps the data Pair LiveData from a pending page Resource for DispatchViewModel's pendingPages
 * stream. The shared INSTANCE holds no state, and apply simply forwards to select.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.repository.Resource;

import kotlin.Pair;

final class DispatchPendingPagesSelector implements Function<Resource<Pair<Integer, NetworkState>>, LiveData<Pair<Integer, NetworkState>>> {

    public static final DispatchPendingPagesSelector INSTANCE = new DispatchPendingPagesSelector();

    @Override
    public final LiveData<Pair<Integer, NetworkState>> apply(Resource<Pair<Integer, NetworkState>> resource) {
        return select(resource);
    }

    /**
     * When pendingIdTrigger emits a new id, switchMap stops observing the old Resource's data and
     * follows the one returned here.
     */
    public final LiveData<Pair<Integer, NetworkState>> select(Resource<Pair<Integer, NetworkState>> resource) {
        return resource.getData();
    }
}

/*
 * Unwraps the data LiveData, a Pair of an Integer and a NetworkState, from a dispatched page
 * Resource for DispatchViewModel's dispatchedPages. The shared INSTANCE holds no state, and apply
 * forwards to select.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.repository.Resource;

import kotlin.Pair;

final class DispatchDispatchedPagesSelector implements Function<Resource<Pair<Integer, NetworkState>>, LiveData<Pair<Integer, NetworkState>>> {

    public static final DispatchDispatchedPagesSelector INSTANCE = new DispatchDispatchedPagesSelector();

    @Override
    public final LiveData<Pair<Integer, NetworkState>> apply(Resource<Pair<Integer, NetworkState>> resource) {
        return select(resource);
    }

    /**
     * Each id set on the dispatched trigger produces a new Resource, and switchMap follows only
     * the newest one's data.
     */
    public final LiveData<Pair<Integer, NetworkState>> select(Resource<Pair<Integer, NetworkState>> resource) {
        return resource.getData();
    }
}

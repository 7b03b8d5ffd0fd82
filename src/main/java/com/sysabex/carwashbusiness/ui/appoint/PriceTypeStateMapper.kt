/*
 * Picks the network-state LiveData out of a price-type Resource, so switchMap can expose loading
 * progress separately from the list itself.
 */
package com.sysabex.carwashbusiness.ui.appoint

import android.arch.core.util.Function
import android.arch.lifecycle.LiveData
import com.sysabex.carwashbusiness.repository.Resource
import com.sysabex.carwashbusiness.model.NetworkState
import com.sysabex.carwashbusiness.model.PriceType

internal object PriceTypeStateMapper : Function<Resource<List<PriceType>>, LiveData<NetworkState>> {
    override fun apply(input: Resource<List<PriceType>>): LiveData<NetworkState> {
        return input.networkState
    }
}

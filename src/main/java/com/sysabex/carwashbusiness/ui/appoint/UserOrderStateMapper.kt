/*
 * Picks the network-state LiveData out of a user-order Resource, letting observers track the order
 * request apart from its result data.
 */
package com.sysabex.carwashbusiness.ui.appoint

import android.arch.core.util.Function
import android.arch.lifecycle.LiveData
import com.sysabex.carwashbusiness.repository.Resource
import com.sysabex.carwashbusiness.model.NetworkState
import com.sysabex.carwashbusiness.model.UserOrder

internal object UserOrderStateMapper : Function<Resource<UserOrder>, LiveData<NetworkState>> {
    override fun apply(input: Resource<UserOrder>): LiveData<NetworkState> {
        return input.networkState
    }
}

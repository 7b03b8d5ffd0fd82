/*
 * Unwraps a user-order Resource into its data LiveData for the ViewModel's userOrder switchMap
 * stream.
 */
package com.sysabex.carwashbusiness.ui.appoint

import android.arch.core.util.Function
import android.arch.lifecycle.LiveData
import com.sysabex.carwashbusiness.repository.Resource
import com.sysabex.carwashbusiness.model.UserOrder

internal object UserOrderDataMapper : Function<Resource<UserOrder>, LiveData<UserOrder>> {
    override fun apply(input: Resource<UserOrder>): LiveData<UserOrder> {
        return input.data
    }
}

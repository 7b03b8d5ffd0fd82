/*
 * Unwraps a price-type Resource into its data LiveData, serving as the switchMap function behind
 * the ViewModel's washTypes stream.
 */
package com.sysabex.carwashbusiness.ui.appoint

import android.arch.core.util.Function
import android.arch.lifecycle.LiveData
import com.sysabex.carwashbusiness.repository.Resource
import com.sysabex.carwashbusiness.model.PriceType

internal object PriceTypeDataMapper : Function<Resource<List<PriceType>>, LiveData<List<PriceType>>> {
    override fun apply(input: Resource<List<PriceType>>): LiveData<List<PriceType>> {
        return input.data
    }
}

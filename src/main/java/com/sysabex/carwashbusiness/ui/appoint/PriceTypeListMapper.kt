/*
 * Unwraps a price-type Resource into its data LiveData; the ViewModel uses it through switchMap to
 * build the priceTypes stream.
 */
package com.sysabex.carwashbusiness.ui.appoint

import android.arch.core.util.Function
import android.arch.lifecycle.LiveData
import com.sysabex.carwashbusiness.repository.Resource
import com.sysabex.carwashbusiness.model.PriceType

internal object PriceTypeListMapper : Function<Resource<List<PriceType>>, LiveData<List<PriceType>>> {
    override fun apply(input: Resource<List<PriceType>>): LiveData<List<PriceType>> {
        return input.data
    }
}

/*
 * Holds one ranking entry; Gson fills name from the JSON key real_name.
 */
package com.sysabex.carwashbusiness.model

import com.google.gson.annotations.SerializedName

data class IncomeRank(
    @SerializedName("real_name")
    var name: String?,
    var type: String?,
    val profit: Double
)

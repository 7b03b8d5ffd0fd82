/*
 * Wraps a UserInfo, which Gson reads from the JSON key cusomUser.
 */
package com.sysabex.carwashbusiness.model

import com.google.gson.annotations.SerializedName

data class CustomerUser(
        @SerializedName("cusomUser") var user: UserInfo
)

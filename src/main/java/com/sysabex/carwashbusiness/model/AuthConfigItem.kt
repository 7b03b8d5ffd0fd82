/*
 * Gson model of one authorization item, where the JSON keys name and info fill title and
 * failedInfo.
 */
package com.sysabex.carwashbusiness.model

import com.google.gson.annotations.SerializedName

data class AuthConfigItem(
    var id: Int = 0,
    @SerializedName("name")
    var title: String = "",
    var type: String = "0",
    @SerializedName("info")
    var failedInfo: String = "",//审核失败原因
    var status: String = "0",
    var createTime: Long,
)

package com.sysabex.carwashbusiness.model

import com.google.gson.annotations.SerializedName

/**
 * 账目流水Model
 */
data class Transaction(var id: Long,
                       var money: Double,
                       var orderId: String,
                       var prefix: String? = "",
                       var tradeNo: String? = "",
                       var typeName: String? = "",
                       var type: String? = "",
                       @SerializedName("userAvaiMoney")
                       var availableMoney: Double,
                       var userId: Int,
                       var userMoney: Double,
                       var userPoint: Int,
                       var channel: String? = "",
                       var createTime: Long)

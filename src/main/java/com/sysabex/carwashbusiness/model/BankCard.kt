/*
 * A bank card record parsed by Gson, with accountOpening mapped to the holder's name. It is
 * Serializable so it can pass through Java serialization.
 */
package com.sysabex.carwashbusiness.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. bankAccount
 * defaults to a masked four-group placeholder.
 */
data class BankCard(
    var bankAccountId: Int = 0,
    @SerializedName("accountOpening")
    var bankAccountRealName: String? = "",//开户人姓名
    var bankAccount: String? = "****  ****  ****  ****",
    var bankLogo: String? = "",
    var createTime: Long = 0L,
    var createPerson: String? = "",
    var openingBank: String? = "",
    var bankName: String? = "",
    var bankBin: String? = "",
    var bankBackground:String? = "",
    var bankBackgroundColor:String? = "",
    var bankCode: String? = "",
    var bankPhone:String? = "",
    @SerializedName("carType")
    var carType: String? = "",
    var addType:Boolean = false,
    var select:Boolean = false
) : Serializable

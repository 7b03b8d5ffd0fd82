/*
 * Holds one material record: address, check contact details, status, create and receive times,
 * user and order ids, and two nullable lists of MaterialSpec lines.
 */
package com.sysabex.carwashbusiness.model

import com.google.gson.annotations.Expose

/**
 * Every property has a default, so Material() builds with no arguments; status starts as the
 * string "0".
 */
data class Material(
    var id: Long = 0,
    var addressId: Long = 0,
    var addressName: String? = "",
    var checkInfo: String?="",
    var checkPhone: String?="",
    var checkUsername: String?="",
    var info: String? = "",
    var status: String? = "0",
    var createTime: Long = 0,
    var receiveTime: Long = 0,
    var userId: Long = 0,
    var orderId: String? = "",
    var specInfoList: MutableList<MaterialSpec>? = null,
    var goodsApplyDetailList: MutableList<MaterialSpec>? = null,
    @Expose(deserialize = false, serialize = false) var footer:Boolean=false,
    var username: String? = ""
)

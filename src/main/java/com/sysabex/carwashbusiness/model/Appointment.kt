/*
 * Holds one appointment record, with its times, prices, car, location, payment and status fields,
 * in a form that Gson can read from JSON.
 */
package com.sysabex.carwashbusiness.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills ps, isComment and commentList from the JSON keys "info", "isComent" and "comentList",
 * and every other property from a key of its own name. Since every parameter has a default, Kotlin
 * makes a no-argument constructor, so any key missing from the JSON keeps its default, such as
 * status "0" or an empty commentList.
 */
data class Appointment (
        var appointmentId: Long = 0,
        var acceptId: Int = 0,
        var appointmentTime: Long = 0,
        var arriveTime: Long = 0,
        var basePrice: Double? = 0.0,
        var distance: Double? = 0.0,
        var carId: Long = 0,
        var carModel: Long = 0,
        var carType: Int = 0,
        var fee: Double = 0.0,
        var serviceRebate: Double = 0.0,
        var completedTime: Long = 0,
        var couponIds: String? = "",
        @SerializedName("info") var ps: String? = "",
        var isDispatch: String? = "",
        var latitude: Double = 0.0,
        var longitude: Double = 0.0,
        var orderId: String? = "",
        var payType: String? = "",
        var sendStatus: String? = "",
        var star: String? = "",
        var status: String = "0",
        var tip: String? = "",
        var tradeNo: String? = "",
        var type: Int = 0,
        var typeName: String? = "",
        var useTime: String? = "0",
        var userId: Int = 0,
        var washTime: Long = 0,
        var washType: Int = 0,
        @SerializedName("isComent")
        val isComment: String? = "",
        @SerializedName("comentList")
        val commentList: MutableList<Comment> = arrayListOf(),
        val pictureList: MutableList<Picture> = arrayListOf(),
        var detail: AppointmentDetail? = null,
        val expiredTime: Long = 0,
        var isFooter: Boolean = false
)

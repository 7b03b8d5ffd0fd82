package com.sysabex.carwashbusiness.model

import java.io.Serializable

/**
 * Remark：服务器推送的预约
 */
data class PushAppointment(var appointmentId: Long = 0,
                           var contactName: String? = "",
                           var contactPhone: String? = "",
                           var address: String? = "", var carPlate:
                           String? = "", var carTypeName: String? = "",
                           var carColor: String? = "",
                           var orderId: String? = "",
                           var appointmentTime: Long = 0,
                           var washtime: Long = 0,
                           var serviceInfo: String?="",
                           var dispatchTime: Long = 0,
                           var expiredTime: Long = 0,
                           var serviceRebate: Double = 0.0,
                           var info: String? = "",
                           var distance: Double? = 0.0) : Serializable

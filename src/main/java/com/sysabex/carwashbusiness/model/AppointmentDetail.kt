/*
 * Holds one appointment's details for Gson, whose SerializedName keys map JSON fields such as
 * cancleInfo and carPlate onto differently named properties.
 */
package com.sysabex.carwashbusiness.model

import com.google.gson.annotations.SerializedName
import java.util.Locale

/**
 * getGenderName lowercases contactGender with the default locale, so "Female" or "MALE" still
 * match, while null or any other value gives an empty string.
 */
data class AppointmentDetail(
    @SerializedName("acceptAvator")var acceptAvatar: String?,
    var acceptName: String?,
    var acceptPhone: String?,
    var address: String?, // 用户地址
    var appointmentDetailId: Int, //预约id
    var appointmentId: Int, //预约表主id
    @SerializedName("cancleInfo")var cancelInfo: String?, //取消预约原因
    var carColor: String?,
    var carPicture: String?,
    @SerializedName("carPlate")var carNo: String,
    var carTypeName: String?,
    var contactName: String?,
    var contactPhone: String?,
    @SerializedName("contactSex")var contactGender: String?, //联系人性别
    var position: String?, //位置
    var serviceInfo: String?,
    var pullFlowUrl: String?,
    var pushFlowUrl: String?,
    var washTime: String?,
) {
    /**
     * 获取联系人性别
     */
    fun getGenderName() = when (contactGender?.lowercase(Locale.getDefault())) {
        "female" -> "女士"
        "male" -> "先生"
        else -> ""
    }
}

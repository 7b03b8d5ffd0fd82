/*
 * Holds one user's profile, location, balances, points and invitation details.
 */
package com.sysabex.carwashbusiness.model

/**
 * Only the nullable String fields have defaults, so every numeric field, including id and
 * createTime, must be passed.
 */
data class Promotion(
    val id: Int,
    var username: String? = "",
    var nickname: String? = "",
    var money: Double,
    var latitude: Double,
    var lontitude: Double,
    var avatar: String? = "",
    var phone: String? = "",
    var email: String? = "",
    var point: Long,
    var avaiMoney: Double,
    var invitationInfo: String? = "",
    var invitationMoney: Double,
    var invitationUserId: Int,
    var createTime: Long
)

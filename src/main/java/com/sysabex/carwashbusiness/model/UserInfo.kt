/*
 * Holds Gson data models for a user's profile and balances, the materials ordered per service, and
 * wash photos; SerializedName lets property names differ from their JSON keys.
 */
package com.sysabex.carwashbusiness.model

import com.google.gson.annotations.SerializedName

/**
 * Three properties read differently spelled JSON keys, so renaming them keeps the mapping;
 * location fields are nullable.
 */
data class UserInfo (
	var userId: Int,
	var username: String,
	var nickname: String?,
	var latitude: Double?,
	@SerializedName("lontitude")
	var longitude: Double?,
	var avatar: String?,
	var phone: String,
	var email: String?,
	var status: String?,
	var money: Double,
	var point: Long,
	var createTime: Long,
	var acceptCount: Long,
	var availableAccept: Long,
	@SerializedName("avaiMoney")
	var availableMoney: Double,
	@SerializedName("avaiDrawmoney")
	var availableDrawMoney: Double,
	var historyIncome: Double,
	var drawmoney: Double,
	var turnoverRate: String?,
	var totalScore: String?,
	val invitationCode: String?,
	var userLabelList: ArrayList<LabelStats>?,
	var agentId: Int = 0,
	var agentName: String? = "",
	var authType: String? = "0"
)

/**
 * Every field has a default, so the constructor can be called with no arguments.
 */
data class UserMaterial(
	val serviceId: Long = 0,
	val serviceName: String? = "",
	val orderCount: Long = 0,
	val specInfoList: List<MaterialSpec>? = null
)

/**
 * Maps a JSON object holding a pictures array.
 */
data class WashPicture (var pictures: List<Picture>)

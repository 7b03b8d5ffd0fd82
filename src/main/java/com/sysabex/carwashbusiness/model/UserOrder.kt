package com.sysabex.carwashbusiness.model

import java.io.Serializable

/*
 * 用户订单表
*/
data class UserOrder(
        var appointmentId: Int,
        var orderId: String? = "", // 订单编号
        var createTime: Long = 0,
        var washTime: Long = 0, // 洗车
        var userId : Int = 0,
        var carType: Int = 0, // //车型
        var fee: Double = 0.0,
        var basePrice: Double = 0.0, // 基础价格
        var status: String = "", // 订单状态
        var appointmentTime: Long = 0, // 预约时间
        var payType : String?=null,
        var info : String? = "",
        var serviceTypeIds : String? = "",
        var inviteCode : String? = "", // 邀请码
        var totalPrice : Double = 0.0, // 总价格
        var qrcode : String? = "",
        var smallQRCODE: String? = "",
        var smallcodePage : String? = "",
        var vehicleType : String? = "", // 车型
        var vehicleBrandName : String? = "", // //车辆品牌
        var vehiclePlate : String? = "", // //车牌号
        var orderPayName: String? = "微信扫描支付、绿呼App扫描支付",
        var serviceContents : String? = "",
        var authAvatar : String? = "",
        var authName : String? = "",
        var authUserId : Int? = 0
) : Serializable

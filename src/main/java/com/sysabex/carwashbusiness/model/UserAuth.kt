/*
 * Mutable record of a real-name identity verification request: contact phone, ID card number and
 * photos, SMS code, status, failure reason and timestamps.
 */
package com.sysabex.carwashbusiness.model

/**
 * Every field has a default, so UserAuth() can be built empty and filled in step by step. status
 * defaults to "0", and type and authType default to "1".
 */
data class UserAuth (
    var id: Int =0,
    //联系人手机号
    var contactPhone: String? ="",
    //身份证件号
    var idcard: String? = "",
    //短信验证码
    var sms: String? = "",
    //身份证正面
    var idcardPositive: String? = "",
    //身份证反面
    var idcardOpposite: String? = "",
    var picture: String? = "",
    //实名
    var realName: String? = "",
    //状态
    var status: String = "0",
    //用户id
    var userId: Int = 0,
    //提交申请时间
    var createTime: Long = 0L,
    //失败原因
    var checkInfo: String? = "",
    //修改时间
    var alterTime: Long = 0L,
    //认证类型
    var type: String? = "1",
    var authType: String = "1"
        )

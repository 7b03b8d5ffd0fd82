package com.sysabex.carwashbusiness.event

/**
 * 订单编码
 */
data class OrderChangeEvent(var code: Int = 0, var msg: String = "")

package com.sysabex.carwashbusiness.event

/**
 * 派单取消code
 */
data class DispatchCancelEvent(var code: Int = 0, var msg: String = "")

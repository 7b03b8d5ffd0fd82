package com.sysabex.carwashbusiness.event

/**
 * 派单编码
 */
data class DispatchChangeEvent(var code: Int = 0, var msg: String = "")

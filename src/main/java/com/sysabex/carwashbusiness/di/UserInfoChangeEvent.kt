/*
 * A mutable pair of code and message, both with defaults.
 */
package com.sysabex.carwashbusiness.di

data class UserInfoChangeEvent(var code: Int = 0, var msg: String = "")

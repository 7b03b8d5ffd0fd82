/*
 * Wraps a payload of type T with a statu code and msg.
 */
package com.sysabex.carwashbusiness.model

data class Response<T> (val statu: Int, val msg: String, val data: T)

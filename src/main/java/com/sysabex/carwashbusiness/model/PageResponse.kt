/*
 * Wraps one page of results with a status code and message.
 */
package com.sysabex.carwashbusiness.model

data class PageResponse<T>(
    val statu: Int, val msg: String,
    val data: PageResult<T>
)

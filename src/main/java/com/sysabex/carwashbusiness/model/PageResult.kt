/*
 * Holds a total count plus one page's rows, which may be null.
 */
package com.sysabex.carwashbusiness.model

data class PageResult<out T>(
    val total: Int,
    val rows: List<T>?
)

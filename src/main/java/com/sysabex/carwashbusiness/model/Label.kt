/*
 * A selectable label; Kotlin callers may omit id (defaults to 0) and position (defaults to "2").
 */
package com.sysabex.carwashbusiness.model

data class Label(
    var id: Int = 0,
    var name: String?,
    var position: String = "2",
    var createTime: Long,
    var select:Boolean
)

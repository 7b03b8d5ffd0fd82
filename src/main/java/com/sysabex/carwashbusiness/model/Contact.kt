/*
 * Holds one contact entry; only id and type lack defaults.
 */
package com.sysabex.carwashbusiness.model

data class Contact(
    val id:Int,//id
    var type: String?,
    var content: String? = "",//内容
    var descrition: String? = "",//备注
    var createTime: Long? = 0
)

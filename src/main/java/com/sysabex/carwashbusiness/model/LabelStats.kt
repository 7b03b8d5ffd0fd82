/*
 * Read-only record pairing a label's labelId and name with a count, tagged by userId.
 */
package com.sysabex.carwashbusiness.model

data class LabelStats(
    val id: Int,
    val userId: Int,
    val labelId: Int,
    val createTime: Long,
    val type: Int,
    val stsType: Int,
    val name: String,
    val count: Int
)

/*
 * Holds one comment entry as a mutable data class, where labels, lableNames and pictures are plain
 * strings and grace defaults to 5.
 */
package com.sysabex.carwashbusiness.model

data class Comment(
        var content: String? = "",
        var labels: String? = "",
        var beComentId: Long?,
        var comentId: Int?,
        var grace: Int = 5,
        var lableNames: String? = "",
        var createTime: Long = 0,
        var pictures: String? = "",
        var type: String,
        var isAnonymous: Int = 1,
        var username: String = "",
        var avator: String = "") {
}

/*
 * A named tutorial category with its video list, which may be null.
 */
package com.sysabex.carwashbusiness.model

data class VideoTutorType(
        var name:String = "",
        var info:String = "",
        var detail:String = "",
        var id: Int = 0,
        var trainVideoList:List<VideoTutor>?,
        var createTime:Long = 0
)

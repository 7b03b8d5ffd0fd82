/*
 * Plain record for one video tutorial, holding its type, playback URL, duration, display image and
 * an isHeader flag.
 */
package com.sysabex.carwashbusiness.model

data class VideoTutor(
        var id: Int = 0,
        var name: String = "",
        var typeId: Int = 0,
        var info: String = "",
        var typeName:String = "",
        var url: String = "",
        var videoDuration: String = "",
        var detail: String = "",
        var displayImg: String = "",
        var isHeader: Boolean = false
)

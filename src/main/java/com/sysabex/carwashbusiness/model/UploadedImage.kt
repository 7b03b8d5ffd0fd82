package com.sysabex.carwashbusiness.model

import android.net.Uri

/**
 * 已上传的图片item
 */
data class UploadedImage(
    /**
     * 图片id
     */
    var id: Int =0,
    /**
     *  图片本地地址
     */
    var uri: Uri? = null,
    /**
     * 图片上传后的地址
     */
    var url: String? = "",
    var networkState: NetworkState? = NetworkState.LOADED)

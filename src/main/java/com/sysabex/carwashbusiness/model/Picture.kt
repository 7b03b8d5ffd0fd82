/*
 * Describes an image by remote url or local Uri, plus id and metadata.
 */
package com.sysabex.carwashbusiness.model

import android.net.Uri

data class Picture (
    var url: String ="",
    var id: Int =0,
    var type: String = "",
    var uri: Uri? = null,
    var createTime: Long = 0,
    var load: Int = 0
)

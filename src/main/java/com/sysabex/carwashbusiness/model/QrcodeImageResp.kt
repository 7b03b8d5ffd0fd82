/*
 * Pairs an int id with a nullable image string; both properties have defaults, so it can be built
 * without arguments.
 */
package com.sysabex.carwashbusiness.model

data class QrcodeImageResp (
    var id: Int = 0,
    var image: String? = ""
)

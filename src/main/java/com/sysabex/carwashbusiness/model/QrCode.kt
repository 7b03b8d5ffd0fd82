/*
 * A serializable QR code record that Gson fills, taking code from the JSON key info.
 */
package com.sysabex.carwashbusiness.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * name has no default, so every construction must supply it.
 */
data class QrCode(
    val id: Int = 0,
    val url: String? = "",
    var name: String,
    @SerializedName("info")
    var code: String? = "",
    var detail: String? = "",
    var smallcodePage: String? = ""
): Serializable

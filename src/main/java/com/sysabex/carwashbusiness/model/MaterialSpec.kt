/*
 * Describes one spec line with its count, sales number, names, unit and display flags; it is
 * Serializable, so it can pass through Java serialization.
 */
package com.sysabex.carwashbusiness.model

import com.google.gson.annotations.Expose
import java.io.Serializable

/**
 * isSpan and select carry Gson's Expose annotation with both directions off, but isSubTitle does
 * not.
 */
data class MaterialSpec(
    var specId: Long = 0,
    var count: Int = 0,
    var createTime: Long = 0,
    var salesNumber: String? = "0",
    var serviceId: Long = 0,
    var specName: String? = "",
    @Expose(deserialize = false, serialize = false) var isSpan: Boolean=false,
    var serviceName: String? = "",
    var isSubTitle: Boolean=false,
    var type: String? = "",
    var perCount: Int = 0,
    @Expose(deserialize = false, serialize = false) var select: Boolean=false,
    var unit: String? = ""
) : Serializable

/*
 * A mutable record for one priced service option, with its rate, a number the inline note marks as
 * minutes, display text, images and a selection flag.
 */
package com.sysabex.carwashbusiness.model

/**
 * Every parameter has a default, so a bare instance starts with zeros, empty strings and selected
 * set to false.
 */
data class PriceType(
    var priceId: Int = 0,
    var priceTypeId: Int = 0,
    var priceName: String? = "",
    var priceRate: Double = 0.0,
    var priceNumber: Double = 0.0,//minute
    var createTime: Long = 0,
    var icon: String? = "",
    var detail: String? = "",
    var originalPrice: Double = 0.0,
    var banner: String? = "",
    var beforeService: String? = "",
    var extraService: String? = "",
    var beforeServiceMsg: String? = "",
    var extraServiceMsg: String? = "",
    var suggestionService: String? = "",
    var typeName: String? = "",
    var typeId: Int = 0,
    var selected: Boolean = false,
    var type: String = "",
)

/*
 * Holds a named address with contact name, phone and description; every field has a default.
 */
package com.sysabex.carwashbusiness.model

data class MaterialAddress(
    var id: Long = 0,
    var address: String? = "",
    var contactName: String? = "",
    var contactPhone: String? = "",
    var description: String? = "",
    var name: String? = ""
)

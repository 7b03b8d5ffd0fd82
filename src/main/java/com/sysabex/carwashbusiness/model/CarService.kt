/*
 * Read-only price entry holding a price ID, its type ID and an optional name.
 */
package com.sysabex.carwashbusiness.model

data class CarService(
    val priceId: Long,
    val priceTypeId:Long,
    val priceName: String?
)

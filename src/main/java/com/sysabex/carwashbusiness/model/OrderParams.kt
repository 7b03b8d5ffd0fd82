/*
 * A mutable holder for an order's location, car and service inputs. Every field has a default, so
 * it can be built with no arguments.
 */
package com.sysabex.carwashbusiness.model

data class OrderParams(
        //location
        var address: String? = "",
        var addressGps: String = "",
        //car
        var info: String = "",
        var plateLicense: String = "",
        var carType: Int = 0,
        var carModel: Int = 0,
        //service
        var serviceTypeIds: String = "",
        var location: String = ""//user manual location
)

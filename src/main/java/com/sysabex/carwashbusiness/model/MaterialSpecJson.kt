/*
 * Pairs one service's id and name with its material spec list.
 */
package com.sysabex.carwashbusiness.model

data class MaterialSpecJson (
    var serviceId: Long = 0,
    var serviceName: String? ="",
    var specInfoList: ArrayList<MaterialSpec>
)

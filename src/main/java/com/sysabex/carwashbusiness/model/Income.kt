package com.sysabex.carwashbusiness.model

/**
 * Only type can be reassigned after construction; every other value stays fixed.
 */
data class Income(
    //累计收益
    val total: Double,
    // 可结算收益
    val notSettleProfit: Double,
    //月收益
    val monthProfit: Double,
    //已结算收益
    val settleProfit: Double,
    //今日完成工单
    val todayComplete: Int,
    //日收益
    val dayProfit: Double,
    //收益类型
    var type: String?,
    //周收益
    val weekProfit: Double
)

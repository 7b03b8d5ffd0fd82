/*
 * Holds one withdrawal record with amount, payee account and bank details; every field has a
 * default, so DrawCash() needs no arguments.
 */
package com.sysabex.carwashbusiness.model

/**
 * type defaults to "2" and status to "0" as strings; among bank text fields only bankAccount is
 * non-nullable.
 */
data class DrawCash(
        val withdrawalsId: Long = 0,
        var userId: Int = 0,
        var type: String = "2",
        var status: String = "0",
        var payAccountName: String? = "",
        var payAccount: String? = "",
        var money: Double = 0.00,//金额
        var info: String? = "",
        //创建时间
        val createTime: Long = 0,
        //创建人
        var createPerson: String = "",

        //银行名称
        var bankName: String? = "",
        //开户行地址
        var bankAdddress: String? = "",
        //银行账户名
        var bankAccountName: String? = "",
        //银行帐号
        var bankAccount: String = "",
        //提现银行账号
        var bankAccountId: Int = 0,

        //修改时间
        val alterTime: Long = 0
) {
}

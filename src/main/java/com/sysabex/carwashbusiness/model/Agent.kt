/*
 * Holds one agent's business record (license, contact, bank and benefit fields) as a Serializable
 * value that can be written out as one object.
 */
package com.sysabex.carwashbusiness.model

import java.io.Serializable

/**
 * Only id must be given; each text field is nullable but defaults to an empty string, and both
 * times default to zero.
 */
data class Agent(var id: Long,//代理体id
                  var name: String? = "",//代理体名称
                  var licenseImg: String? = "",//营业执照，
                  var licenseCode: String? = "",//营业执照代码，
                  var address: String? = "",//地址
                  var contactName: String? = "",//联系人姓名，
                  var contactPhone: String? = "",//联系方式，
                  var bankName: String? = "",//银行卡号
                  var bankOpenName: String? = "",//开户人姓名
                  var benefit: String? = "",//分润比
                  var createTime: Long = 0,//创建时间
                  var alterTime: Long = 0,//修改时间
): Serializable

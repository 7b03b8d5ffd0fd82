/*
 * Generic push message holder: type, position, url and a typed payload of any kind.
 */
package com.sysabex.carwashbusiness.model

data class UmengPush<T>(val type: String?,
                        val position: String?,
                        val url: String?,
                        val data: T?)

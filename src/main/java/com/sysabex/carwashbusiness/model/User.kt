/*
 * Wraps a single UserInfo under the user property.
 */
package com.sysabex.carwashbusiness.model

data class User(
        var user: UserInfo

)

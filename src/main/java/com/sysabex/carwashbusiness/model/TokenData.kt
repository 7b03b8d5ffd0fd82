/*
 * Holds one token string that cannot be reassigned after construction.
 */
package com.sysabex.carwashbusiness.model

data class TokenData (val token: String)

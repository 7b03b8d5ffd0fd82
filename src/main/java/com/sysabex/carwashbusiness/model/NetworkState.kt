/*
 * Reports a request's status with an optional message; LOADED and LOADING are shared instances.
 */
package com.sysabex.carwashbusiness.model

data class NetworkState(val status: Status, val msg:String? = null) {
    companion object {
        val LOADED = NetworkState(Status.SUCCESS)
        val LOADING = NetworkState(Status.RUNNING)

        fun error(msg: String?) = NetworkState(Status.FAILED, msg)
    }
}

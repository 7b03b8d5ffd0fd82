/*
 * Receives each user info update from the fragment and takes no action on it.
 */
package com.sysabex.carwashbusiness.ui.wash.accept

import android.arch.lifecycle.Observer

import com.sysabex.carwashbusiness.model.UserInfo

internal object UserInfoObserver : Observer<UserInfo> {

    override fun onChanged(it: UserInfo?) {}

}

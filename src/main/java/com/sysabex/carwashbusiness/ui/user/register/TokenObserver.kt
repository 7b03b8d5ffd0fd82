/*
 * Saves each emitted token under the "token" key in the activity's preferences, applied
 * asynchronously, then asks the view model to load user info.
 */
package com.sysabex.carwashbusiness.ui.user.register

import android.arch.lifecycle.Observer
import com.sysabex.carwashbusiness.util.activity.put

internal class TokenObserver(private val model: RegisterViewModel, private val activity: RegisterActivity) : Observer<String> {
    override fun onChanged(t: String?) {
        saveToken(t)
    }

    private fun saveToken(t: String?) {
        val editor = activity.preferences.edit()
        editor.put("token" to t)
        editor.apply()
        model.loadUserInfo()
    }
}

/*
 * Writes injected dependencies into a LoginActivity: one static method stores the view-model
 * factory, the other the shared preferences, directly into the activity's fields.
 */
package com.sysabex.carwashbusiness.ui.user.login;

import android.arch.lifecycle.ViewModelProvider;
import android.content.SharedPreferences;

public final class LoginActivityInjector {

    public static void setViewModelFactory(LoginActivity activity, ViewModelProvider.Factory factory) {
        activity.factory = factory;
    }

    public static void setPreferences(LoginActivity activity, SharedPreferences preferences) {
        activity.preferences = preferences;
    }

}

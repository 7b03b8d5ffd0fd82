/*
 * Sets the view-model factory and the SharedPreferences on a RegisterActivity by writing its
 * fields directly. Both setters must run before the activity reads those fields.
 */
package com.sysabex.carwashbusiness.ui.user.register;

import android.arch.lifecycle.ViewModelProvider;
import android.content.SharedPreferences;

public final class RegisterActivity_MembersInjector
{
    public static void injectViewModelFactory(RegisterActivity instance, ViewModelProvider.Factory viewModelFactory)
    {
        instance.factory = viewModelFactory;
    }

    public static void injectSharedPreferences(RegisterActivity instance,
                                               SharedPreferences preferences)
    {
        instance.preferences = preferences;
    }
}

/*
 * Field setter that gives a SplashActivity the preferences it reads in onCreate.
 */
package com.sysabex.carwashbusiness.ui;

import android.content.SharedPreferences;

public final class SplashActivityInjector {
    public static void injectPreferences(SplashActivity object, SharedPreferences preferences) {
        object.preferences = preferences;
    }
}

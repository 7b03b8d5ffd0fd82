/*
 * Writes dependencies into HomeRootActivity, putting each of the shared preferences, the fragment
 * DispatchingAndroidInjector and the view model factory into one field. The three methods are
 * independent and may run in any order. All of them must run before the activity reads those
 * fields.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.arch.lifecycle.ViewModelProvider;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

/**
 * Each method writes a field directly, so preferences, injector and factory must stay
 * non-private on HomeRootActivity.
 */
public final class HomeRootActivityInjector {
    public static void injectPreferences(HomeRootActivity instance, SharedPreferences preferences) {
        instance.preferences = preferences;
    }

    public static void injectFragmentInjector(HomeRootActivity instance,
            DispatchingAndroidInjector<Fragment> fragmentInjector) {
        instance.injector = fragmentInjector;
    }

    public static void injectViewModelFactory(HomeRootActivity instance,
            ViewModelProvider.Factory factory) {
        instance.factory = factory;
    }
}

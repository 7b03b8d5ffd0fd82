package com.sysabex.carwashbusiness.ui.user.income;

import android.arch.lifecycle.ViewModelProvider;
import android.support.v4.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

/**
 * Sets IncomeActivity's injected fields directly, so injector and factory there
 * must not be private.
 */
public final class IncomeActivityMembersInjector {


    public static void injectFragmentInjector(IncomeActivity activity, DispatchingAndroidInjector<Fragment> fragmentInjector) {
        activity.injector = fragmentInjector;
    }


    public static void injectViewModelFactory(IncomeActivity activity, ViewModelProvider.Factory viewModelFactory) {
        activity.factory = viewModelFactory;
    }
}

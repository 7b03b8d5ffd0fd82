/*
 * Assigns the ViewModel factory to IncomeFragment's public field, which must happen before
 * onActivityCreated.
 */
package com.sysabex.carwashbusiness.ui.user.income;

import android.arch.lifecycle.ViewModelProvider;

public final class IncomeFragmentMembersInjector {


    public static void injectViewModelFactory(IncomeFragment fragment, ViewModelProvider.Factory viewModelFactory) {
        fragment.viewModelFactory = viewModelFactory;
    }
}

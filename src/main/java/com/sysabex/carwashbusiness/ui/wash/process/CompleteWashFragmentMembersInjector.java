/*
 * Assigns the ViewModelProvider.Factory to the fragment's field, from which the fragment later
 * obtains its view model.
 */
package com.sysabex.carwashbusiness.ui.wash.process;

import android.arch.lifecycle.ViewModelProvider;

public final class CompleteWashFragmentMembersInjector {
    public static void injectViewModelFactory(CompleteWashFragment fragment, ViewModelProvider.Factory viewModelFactory) {
        fragment.viewModelFactory = viewModelFactory;
    }
}

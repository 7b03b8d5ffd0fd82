package com.sysabex.carwashbusiness.ui.wash.process;

import android.arch.lifecycle.ViewModelProvider;

// Sets the injected view model factory on the fragment.
public final class FragmentInjector {
    /**
     * Must run before onActivityCreated, where createViewModel reads this factory.
     */
    public static void injectViewModelFactory(WashProcessFragment instance, ViewModelProvider.Factory value) {
        instance.viewModelFactory = value;
    }
}

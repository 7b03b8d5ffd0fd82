/*
 * Sets the view model factory on AcceptOrderFragment's public field; this must happen before the
 * fragment's onActivityCreated.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.arch.lifecycle.ViewModelProvider;

public final class AcceptOrderFragmentInjector {
    public static void injectFactory(AcceptOrderFragment fragment, ViewModelProvider.Factory factory) {
        fragment.factory = (ViewModelProvider.Factory) factory;
    }
}

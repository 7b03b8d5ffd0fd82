/*
 * Assigns the fragment's public factory field, which obtainViewModel later uses to build
 * OrderViewModel.
 */
package com.sysabex.carwashbusiness.ui.wash.order;

import android.arch.lifecycle.ViewModelProvider;

public final class OrderListFragmentInjector
{
    public static void injectFactory(OrderListFragment fragment, ViewModelProvider.Factory factory){
        fragment.factory = factory;
    }
}

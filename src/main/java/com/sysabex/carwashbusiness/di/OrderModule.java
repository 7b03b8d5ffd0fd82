/*
 * Declares the Dagger AndroidInjector interface for OrderActivity plus an abstract
 * AndroidInjector.Builder base for that activity.
 */
package com.sysabex.carwashbusiness.di;

import com.sysabex.carwashbusiness.ui.wash.order.OrderActivity;

import dagger.android.AndroidInjector;

public abstract class OrderModule {

    public interface Builder extends AndroidInjector<OrderActivity> {
        abstract class BaseBuilder extends AndroidInjector.Builder<OrderActivity> {}
    }
}

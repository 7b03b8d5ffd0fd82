/*
 * Declares the AndroidInjector interface for IncomeActivity and, nested inside it, an abstract
 * AndroidInjector.Builder for the same type.
 */
package com.sysabex.carwashbusiness.di;

import com.sysabex.carwashbusiness.ui.user.income.IncomeActivity;

import dagger.android.AndroidInjector;

public abstract class IncomeModule {

    public interface Builder extends AndroidInjector<IncomeActivity> {
        abstract class BaseBuilder extends AndroidInjector.Builder<IncomeActivity> {}
    }
}

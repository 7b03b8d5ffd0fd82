/*
 * Declares an AndroidInjector interface for BankCardListActivity; its BaseBuilder is nested in an
 * interface, so it is implicitly public and static.
 */
package com.sysabex.carwashbusiness.di;

import com.sysabex.carwashbusiness.ui.user.bankcard.BankCardListActivity;

import dagger.android.AndroidInjector;

public abstract class BankCardListModule {

    public interface Builder extends AndroidInjector<BankCardListActivity> {
        abstract class BaseBuilder extends AndroidInjector.Builder<BankCardListActivity> {}
    }
}

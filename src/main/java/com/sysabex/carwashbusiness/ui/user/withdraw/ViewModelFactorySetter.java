/*
 * Assigns a ViewModel factory straight into a WithdrawFragment's factory field, without going
 * through injection.
 */
package com.sysabex.carwashbusiness.ui.user.withdraw;

import android.arch.lifecycle.ViewModelProvider;

public final class ViewModelFactorySetter {
    public static final void setFactory(WithdrawFragment fragment, ViewModelProvider.Factory factory) {
        fragment.factory = factory;
    }
}

/*
 * Pairs an AndroidInjector interface for ContactActivity with a nested abstract
 * AndroidInjector.Builder typed to the same activity.
 */
package com.sysabex.carwashbusiness.di;

import com.sysabex.carwashbusiness.ui.user.setting.ContactActivity;

import dagger.android.AndroidInjector;

public abstract class ContactModule {

    public interface Builder extends AndroidInjector<ContactActivity> {
        abstract class BaseBuilder extends AndroidInjector.Builder<ContactActivity> {}
    }
}

/*
 * Declares the AndroidInjector interface for DispatchRecordActivity; the nested BaseBuilder is
 * abstract, so only a subclass of it can be instantiated.
 */
package com.sysabex.carwashbusiness.di;

import com.sysabex.carwashbusiness.ui.wash.dipatchrecord.DispatchRecordActivity;

import dagger.android.AndroidInjector;

public abstract class DispatchRecordModule {

    public interface Builder extends AndroidInjector<DispatchRecordActivity> {
        abstract class BaseBuilder extends AndroidInjector.Builder<DispatchRecordActivity> {}
    }
}

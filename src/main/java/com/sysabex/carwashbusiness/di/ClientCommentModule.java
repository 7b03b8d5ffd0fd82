/*
 * Declares the Dagger AndroidInjector interface for ClientCommentActivity and an abstract Builder
 * class that a concrete builder has to extend.
 */
package com.sysabex.carwashbusiness.di;

import com.sysabex.carwashbusiness.ui.user.clientcomment.ClientCommentActivity;

import dagger.android.AndroidInjector;

public abstract class ClientCommentModule {

    public interface Builder extends AndroidInjector<ClientCommentActivity> {
        abstract class BaseBuilder extends AndroidInjector.Builder<ClientCommentActivity> {}
    }
}

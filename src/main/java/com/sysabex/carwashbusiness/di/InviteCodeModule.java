/*
 * Types a Dagger AndroidInjector to InviteCodeActivity and nests an abstract
 * AndroidInjector.Builder base, implicitly static, inside that interface.
 */
package com.sysabex.carwashbusiness.di;

import com.sysabex.carwashbusiness.ui.user.invitecode.InviteCodeActivity;

import dagger.android.AndroidInjector;

public abstract class InviteCodeModule {

    public interface Builder extends AndroidInjector<InviteCodeActivity> {
        abstract class BaseBuilder extends AndroidInjector.Builder<InviteCodeActivity> {}
    }
}

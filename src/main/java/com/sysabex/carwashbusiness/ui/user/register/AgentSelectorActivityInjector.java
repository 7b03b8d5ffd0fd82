/*
 * Stores the view-model factory into an AgentSelectorActivity's field; this must happen before
 * that activity's onCreate.
 */
package com.sysabex.carwashbusiness.ui.user.register;

import android.arch.lifecycle.ViewModelProvider;

/**
 * AgentSelectorActivity 的成员注入.
 */
public final class AgentSelectorActivityInjector {

    public static void setViewModelFactory(AgentSelectorActivity activity, ViewModelProvider.Factory factory) {
        activity.viewModelFactory = factory;
    }

}

/*
 * Declares the AndroidInjector interface for SettingActivity and its abstract Builder base, both
 * generic over SettingActivity.
 */
package com.sysabex.carwashbusiness.di;

import com.sysabex.carwashbusiness.ui.user.setting.SettingActivity;

import dagger.android.AndroidInjector;

public abstract class SettingModule {

    public interface Builder extends AndroidInjector<SettingActivity> {
        abstract class BaseBuilder extends AndroidInjector.Builder<SettingActivity> {}
    }
}

/*
 * Declares an AndroidInjector interface for MyPromotionActivity and a nested abstract Builder base
 * class typed to that same activity.
 */
package com.sysabex.carwashbusiness.di;

import com.sysabex.carwashbusiness.ui.user.invitecode.MyPromotionActivity;

import dagger.android.AndroidInjector;

public abstract class MyPromotionModule {

    public interface Builder extends AndroidInjector<MyPromotionActivity> {
        abstract class BaseBuilder extends AndroidInjector.Builder<MyPromotionActivity> {}
    }
}

/*
 * Member injection for the activity: stores the given fragment injector into the activity's
 * injector field.
 */
package com.sysabex.carwashbusiness.ui.material.history;

import android.support.v4.app.Fragment;

public final class MaterialApplyHistoryActivityInjector {

    public static void injectActivity(MaterialApplyHistoryActivity object, dagger.android.DispatchingAndroidInjector<Fragment> fragmentInjector) {
        object.injector = fragmentInjector;
    }
}

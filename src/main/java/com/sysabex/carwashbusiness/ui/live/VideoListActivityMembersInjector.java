/*
 * Assigns the dispatching fragment injector into VideoListActivity's package-visible field, which
 * supportFragmentInjector later returns to fragments.
 */
package com.sysabex.carwashbusiness.ui.live;

import android.support.v4.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

// Sets the injected fields of VideoListActivity.
public final class VideoListActivityMembersInjector {
    public static void injectFragmentInjector(VideoListActivity activity, DispatchingAndroidInjector<Fragment> fragmentInjector) {
        activity.fragmentInjector = fragmentInjector;
    }
}

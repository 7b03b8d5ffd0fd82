/*
 * Assigns the ViewModelProvider factory into VideoListFragment's package-visible field, which
 * onActivityCreated needs before it can build the view model.
 */
package com.sysabex.carwashbusiness.ui.live;

import android.arch.lifecycle.ViewModelProvider;

// Sets the injected fields of VideoListFragment.
public final class VideoListFragmentMembersInjector {
    public static void injectViewModelFactory(VideoListFragment fragment, ViewModelProvider.Factory viewModelFactory) {
        fragment.viewModelFactory = viewModelFactory;
    }
}

/*
 * A Dagger factory that builds a new VideoListViewModel on every get. It asks the CarWashApi
 * provider for the API at that moment rather than when the factory is created.
 */
package com.sysabex.carwashbusiness.ui.live;

import com.sysabex.carwashbusiness.network.CarWashApi;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class VideoListViewModel_Factory implements Factory<VideoListViewModel> {
    private final Provider<CarWashApi> apiServiceProvider;

    public VideoListViewModel_Factory(Provider<CarWashApi> apiServiceProvider) {
        this.apiServiceProvider = apiServiceProvider;
    }

    @Override
    public VideoListViewModel get() {
        return newVideoListViewModel();
    }

    /**
     * Creates a new instance each time. Nothing is cached here, so sharing depends on the
     * ViewModelProvider that calls it.
     */
    public VideoListViewModel newVideoListViewModel() {
        return new VideoListViewModel(apiServiceProvider.get());
    }

    public static VideoListViewModel_Factory create(Provider<CarWashApi> apiServiceProvider) {
        return new VideoListViewModel_Factory(apiServiceProvider);
    }
}

/*
 * Builds a new MyPromotionViewModel on each request, passing it a CarWashApi taken from the given
 * provider at that moment. get() and createViewModel() do the same work, and the static create()
 * only wraps the provider.
 */
package com.sysabex.carwashbusiness.ui.user.invitecode;

import com.sysabex.carwashbusiness.network.CarWashApi;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for {@link MyPromotionViewModel}.
 */
public final class MyPromotionViewModel_Factory implements Factory {
    private final Provider<CarWashApi> serviceProvider;
    
    @java.lang.Override()
    public java.lang.Object get() {
        return createViewModel();
    }
    
    public MyPromotionViewModel_Factory(final javax.inject.Provider<CarWashApi> serviceProvider) {
        this.serviceProvider = serviceProvider;
    }
    
    public MyPromotionViewModel createViewModel() {
        return new MyPromotionViewModel(serviceProvider.get());
    }
    
    public static MyPromotionViewModel_Factory create(final javax.inject.Provider<CarWashApi> serviceProvider) {
        return new MyPromotionViewModel_Factory(serviceProvider);
    }
}

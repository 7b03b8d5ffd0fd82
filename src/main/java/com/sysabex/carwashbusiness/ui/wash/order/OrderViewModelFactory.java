/*
 * Dagger factory that builds a new OrderViewModel, with a CarWashApi taken from its provider, each
 * time get is called. create is a static shortcut for the constructor.
 */
package com.sysabex.carwashbusiness.ui.wash.order;

import com.sysabex.carwashbusiness.network.CarWashApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrderViewModelFactory implements Factory {

    private final Provider<CarWashApi> viewModelProvider;

    public static OrderViewModelFactory create(Provider<CarWashApi> viewModelProvider) {
        return new OrderViewModelFactory(viewModelProvider);
    }

    public OrderViewModelFactory(Provider<CarWashApi> viewModelProvider) {
        this.viewModelProvider = viewModelProvider;
    }

    public OrderViewModel createViewModel() {
        // The provider is asked on every call, so whether the API instance is shared depends on
        // its Dagger binding.
        OrderViewModel orderViewModel = new OrderViewModel(viewModelProvider.get());
        return orderViewModel;
    }

    @Override
    public Object get(){
        return createViewModel();
    }

}

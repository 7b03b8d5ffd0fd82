package com.sysabex.carwashbusiness.ui.wash.dipatchrecord;

import com.sysabex.carwashbusiness.network.CarWashApi;

import dagger.a.c_2;

import javax.inject.Provider;

/**
 * Each get() builds a new DispatchRecordViewModel and pulls a fresh API instance from the
 * provider.
 */
public final class DispatchRecordViewModelFactory implements c_2 {

    private final Provider<CarWashApi> carWashServiceProvider;

    @Override
    public Object get() {
        return createViewModel();
    }
    public DispatchRecordViewModelFactory(Provider<CarWashApi> carWashServiceProvider) {
        this.carWashServiceProvider = carWashServiceProvider;
    }


    public DispatchRecordViewModel createViewModel() {
        return new DispatchRecordViewModel((CarWashApi) carWashServiceProvider.get());
    }

    /**
     * Only wraps the provider; nothing is fetched until get().
     */
    public static DispatchRecordViewModelFactory create(Provider<CarWashApi> provider) {
        return new DispatchRecordViewModelFactory(provider);
    }

}

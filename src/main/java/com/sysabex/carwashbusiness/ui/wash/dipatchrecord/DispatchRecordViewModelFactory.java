/*
 * Dagger factory that builds a new DispatchRecordViewModel on each get call. It passes in whatever
 * CarWashApi the injected provider returns at that moment, and create is a static shortcut to the
 * constructor.
 */
package com.sysabex.carwashbusiness.ui.wash.dipatchrecord;

import com.sysabex.carwashbusiness.network.CarWashApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DispatchRecordViewModelFactory implements Factory {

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

    public static DispatchRecordViewModelFactory create(Provider<CarWashApi> provider) {
        return new DispatchRecordViewModelFactory(provider);
    }

}

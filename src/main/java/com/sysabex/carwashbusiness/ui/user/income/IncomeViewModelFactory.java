/*
 * Dagger factory that builds a new IncomeViewModel on every get() call, taking the CarWashApi from
 * its provider at that moment rather than once at construction; create is a static shortcut for
 * the constructor.
 */
package com.sysabex.carwashbusiness.ui.user.income;

import com.sysabex.carwashbusiness.network.CarWashApi;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class IncomeViewModelFactory implements Factory {

    private final Provider<CarWashApi> carWashServiceProvider;

    @Override
    public Object get() {
        return this.newIncomeViewModel();
    }

    public IncomeViewModelFactory(Provider<CarWashApi> carWashService) {
        this.carWashServiceProvider = carWashService;
    }

    public IncomeViewModel newIncomeViewModel() {
        CarWashApi carWashService = carWashServiceProvider.get();
        return new IncomeViewModel(carWashService);
    }

    public static IncomeViewModelFactory create(Provider<CarWashApi> carWashService) {
        return new IncomeViewModelFactory(carWashService);
    }

}

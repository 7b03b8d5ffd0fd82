/*
 * Constructs a HomeRootViewModel from three repositories, each fetched from its provider only when
 * get() runs, so every call yields a new view model. Arguments are positional: UserRepository,
 * then IncomeRepository, then AppointmentRepository. When editing, match providers by their type,
 * since serviceProvider holds the user repository and userProvider holds the income one. create
 * mirrors the constructor.
 */
package com.sysabex.carwashbusiness.ui.home;

import com.sysabex.carwashbusiness.repository.AppointmentRepository;
import com.sysabex.carwashbusiness.repository.IncomeRepository;
import com.sysabex.carwashbusiness.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeRootViewModelFactory implements Factory<HomeRootViewModel> {
    private final Provider<UserRepository> serviceProvider;

    private final Provider<IncomeRepository> userProvider;

    private final Provider<AppointmentRepository> repositoryProvider;

    public HomeRootViewModelFactory(Provider<UserRepository> serviceProvider,
            Provider<IncomeRepository> userProvider,
            Provider<AppointmentRepository> repositoryProvider) {
        this.serviceProvider = serviceProvider;
        this.userProvider = userProvider;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public HomeRootViewModel get() {
        // The order here must match the HomeRootViewModel constructor's parameter order.
        return new HomeRootViewModel(serviceProvider.get(), userProvider.get(), repositoryProvider.get());
    }

    public static HomeRootViewModelFactory create(Provider<UserRepository> serviceProvider,
            Provider<IncomeRepository> userProvider,
            Provider<AppointmentRepository> repositoryProvider) {
        return new HomeRootViewModelFactory(serviceProvider, userProvider, repositoryProvider);
    }
}

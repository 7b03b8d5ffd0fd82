/*
 * Dagger factory that builds a new AcceptOrderListViewModel on every get, pulling an
 * AppointmentRepository from the provider each time. create and the constructor produce the same
 * thing.
 */
package com.sysabex.carwashbusiness.ui.home;

import javax.inject.Provider;

import com.sysabex.carwashbusiness.repository.AppointmentRepository;

import dagger.internal.Factory;

public final class AcceptOrderListViewModelFactory implements Factory<AcceptOrderListViewModel> {
    private final Provider<AppointmentRepository> repositoryProvider;

    public static AcceptOrderListViewModelFactory create(Provider<AppointmentRepository> provider) {
        return new AcceptOrderListViewModelFactory(provider);
    }

    public AcceptOrderListViewModelFactory(Provider<AppointmentRepository> provider) {
        this.repositoryProvider = provider;
    }

    public AcceptOrderListViewModel get() {
        return newInstance();
    }

    public AcceptOrderListViewModel newInstance() {
        // The provider is read only when a view model is requested, so the repository's scoping
        // depends on the provider's binding.
        return new AcceptOrderListViewModel(repositoryProvider.get());
    }
}

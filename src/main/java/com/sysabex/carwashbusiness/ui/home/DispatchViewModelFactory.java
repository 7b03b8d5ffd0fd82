/*
 * Creates a new DispatchViewModel on every get() call. The AppointmentRepository provider is held
 * but not resolved until then, so each call asks it for a repository again. The static create
 * method simply wraps the constructor.
 */
package com.sysabex.carwashbusiness.ui.home;

import com.sysabex.carwashbusiness.repository.AppointmentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DispatchViewModelFactory implements Factory<DispatchViewModel> {
    private final Provider<AppointmentRepository> repositoryProvider;

    public DispatchViewModelFactory(Provider<AppointmentRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public DispatchViewModel get() {
        return new DispatchViewModel(repositoryProvider.get());
    }

    public static DispatchViewModelFactory create(
            Provider<AppointmentRepository> repositoryProvider) {
        return new DispatchViewModelFactory(repositoryProvider);
    }
}

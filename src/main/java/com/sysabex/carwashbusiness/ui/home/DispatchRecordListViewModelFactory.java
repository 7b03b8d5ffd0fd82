/*
 * Builds a new DispatchRecordListViewModel on each get() call. It takes a repository from the
 * provider at that moment rather than at construction. Whether repeated calls share one repository
 * depends on the provider's own scoping. create is a static shortcut to the constructor.
 */
package com.sysabex.carwashbusiness.ui.home;

import com.sysabex.carwashbusiness.repository.AppointmentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DispatchRecordListViewModelFactory implements Factory<DispatchRecordListViewModel> {
    private final Provider<AppointmentRepository> repositoryProvider;

    public DispatchRecordListViewModelFactory(Provider<AppointmentRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public DispatchRecordListViewModel get() {
        return new DispatchRecordListViewModel(repositoryProvider.get());
    }

    public static DispatchRecordListViewModelFactory create(
            Provider<AppointmentRepository> repositoryProvider) {
        return new DispatchRecordListViewModelFactory(repositoryProvider);
    }
}

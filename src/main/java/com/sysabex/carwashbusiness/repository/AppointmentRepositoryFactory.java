/*
 * Dagger factory that builds an AppointmentRepository from a provided CarWashApi. Each get() asks
 * the provider for the API and constructs a new repository, and create is the static way to build
 * the factory itself.
 */
package com.sysabex.carwashbusiness.repository;

import com.sysabex.carwashbusiness.network.CarWashApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppointmentRepositoryFactory implements Factory<AppointmentRepository> {
    private final Provider<CarWashApi> provider;

    @Override // Provider
    public AppointmentRepository get() {
        return newAppointmentRepository();
    }

    public AppointmentRepositoryFactory(Provider<CarWashApi> provider) {
        this.provider = provider;
    }

    public AppointmentRepository newAppointmentRepository() {
        return new AppointmentRepository(provider.get());
    }

    public static AppointmentRepositoryFactory create(Provider<CarWashApi> provider) {
        return new AppointmentRepositoryFactory(provider);
    }
}

/*
 * Supplies WashPictureRepository to the dependency injector. get() reads the CarWashApi provider
 * and builds a new repository on each call, and the static create() wraps a provider in a new
 * factory.
 */
package com.sysabex.carwashbusiness.repository;

import javax.inject.Provider;

import com.sysabex.carwashbusiness.network.CarWashApi;

import dagger.internal.Factory;

public final class WashPictureRepositoryFactory implements Factory {

    private final Provider<CarWashApi> carWashServiceProvider;

    @Override
    public Object get() {
        return createWashPictureRepository();
    }

    public WashPictureRepositoryFactory(Provider<CarWashApi> carWashServiceProvider) {
        this.carWashServiceProvider = carWashServiceProvider;
    }

    /**
     * The API client comes from the provider at call time, not at construction.
     */
    public WashPictureRepository createWashPictureRepository() {
        return new WashPictureRepository(carWashServiceProvider.get());
    }

    public static WashPictureRepositoryFactory create(Provider<CarWashApi> provider) {
        return new WashPictureRepositoryFactory(provider);
    }
}

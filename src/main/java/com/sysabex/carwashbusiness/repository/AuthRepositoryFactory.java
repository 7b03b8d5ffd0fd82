/*
 * Dagger factory for AuthRepository. Each get() pulls a CarWashApi from the provider and
 * constructs a new repository, and create builds the factory from that provider.
 */
package com.sysabex.carwashbusiness.repository;

import com.sysabex.carwashbusiness.network.CarWashApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthRepositoryFactory implements Factory<AuthRepository> {
    private final Provider<CarWashApi> provider;

    @Override
    public AuthRepository get() {
        return newAuthRepository();
    }

    public AuthRepositoryFactory(Provider<CarWashApi> provider) {
        this.provider = provider;
    }

    public AuthRepository newAuthRepository() {
        return new AuthRepository(provider.get());
    }

    public static AuthRepositoryFactory create(Provider<CarWashApi> provider) {
        return new AuthRepositoryFactory(provider);
    }
}

/*
 * Dagger factory for AuthExpertDetailsViewModel. Each get() or instance create() call takes an
 * AuthRepository from the provider and builds a new view model, while the static create only wraps
 * the provider in a factory.
 */
package com.sysabex.carwashbusiness.ui.user.auth2;

import com.sysabex.carwashbusiness.repository.AuthRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AuthExpertDetailsViewModelFactory implements Factory<AuthExpertDetailsViewModel> {

    @Override
    public AuthExpertDetailsViewModel get() {
        return this.create();
    }

    public AuthExpertDetailsViewModelFactory(Provider<AuthRepository> authRepositoryProvider) {
        this.authRepositoryProvider = authRepositoryProvider;
    }

    public final AuthExpertDetailsViewModel create() {
        // How many repositories exist depends on the provider's own scope.
        return new AuthExpertDetailsViewModel(this.authRepositoryProvider.get());
    }

    public static final AuthExpertDetailsViewModelFactory create(Provider<AuthRepository> authRepositoryProvider) {
        return new AuthExpertDetailsViewModelFactory(authRepositoryProvider);
    }

    private final Provider<AuthRepository> authRepositoryProvider;
}

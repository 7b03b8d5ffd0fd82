/*
 * Dagger factory that builds a new AuthListViewModel on each get call, taking the AuthRepository
 * from its provider at that moment instead of at construction.
 */
package com.sysabex.carwashbusiness.ui.user.auth2;

import javax.inject.Provider;

import com.sysabex.carwashbusiness.repository.AuthRepository;

import dagger.internal.Factory;

public final class AuthListViewModel_Factory implements Factory<AuthListViewModel> {
    private final Provider<AuthRepository> repositoryProvider;

    public AuthListViewModel_Factory(Provider<AuthRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public AuthListViewModel get() {
        // No caching happens here, so each call returns a fresh view model.
        return new AuthListViewModel(this.repositoryProvider.get());
    }

    public static AuthListViewModel_Factory create(Provider<AuthRepository> provider) {
        return new AuthListViewModel_Factory(provider);
    }
}

/*
 * Dagger factory that builds a new AuthDetailViewModel on every get() call, taking a
 * UserRepository from the injected Provider at that moment. create only wraps a Provider in a
 * factory, and get delegates to createViewModel.
 */
package com.sysabex.carwashbusiness.ui.user.auth;

import com.sysabex.carwashbusiness.repository.UserRepository;

import javax.inject.Provider;

public final class AuthDetailViewModel_Factory implements dagger.internal.Factory<AuthDetailViewModel> {
    private final Provider<UserRepository> provider;

    @Override
    public AuthDetailViewModel get() {
        return createViewModel();
    }

    public AuthDetailViewModel_Factory(Provider<UserRepository> provider) {
        this.provider = provider;
    }

    public AuthDetailViewModel createViewModel() {
        return new AuthDetailViewModel(provider.get());
    }

    public static AuthDetailViewModel_Factory create(Provider<UserRepository> provider) {
        return new AuthDetailViewModel_Factory(provider);
    }
}

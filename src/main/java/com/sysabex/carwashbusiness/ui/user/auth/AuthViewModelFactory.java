/*
 * Dagger factory that builds AuthViewModel from three providers. Each get() or instance create()
 * call asks every provider for a value and constructs a new AuthViewModel, so whether the
 * dependencies are shared depends on each provider's own scope.
 */
package com.sysabex.carwashbusiness.ui.user.auth;

import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.repository.AuthRepository;
import com.sysabex.carwashbusiness.repository.UserRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AuthViewModelFactory implements Factory<AuthViewModel> {

    @Override
    public AuthViewModel get() {
        return this.create();
    }

    public AuthViewModelFactory(Provider<CarWashApi> firstProvider, Provider<UserRepository> secondProvider, Provider<AuthRepository> authRepositoryProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.authRepositoryProvider = authRepositoryProvider;
    }

    private final Provider<CarWashApi> firstProvider;

    public final AuthViewModel create() {
        // The arguments go in the order the constructor takes them: API, user repository, auth
        // repository.
        return new AuthViewModel(this.firstProvider.get(), this.secondProvider.get(), this.authRepositoryProvider.get());
    }

    /**
     * Builds only the factory; no view model exists until get() or create() is called on it.
     */
    public static final AuthViewModelFactory create(Provider<CarWashApi> firstProvider, Provider<UserRepository> secondProvider, Provider<AuthRepository> authRepositoryProvider) {
        return new AuthViewModelFactory(firstProvider, secondProvider, authRepositoryProvider);
    }

    private final Provider<UserRepository> secondProvider;
    private final Provider<AuthRepository> authRepositoryProvider;
}

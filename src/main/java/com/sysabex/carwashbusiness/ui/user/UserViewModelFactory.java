/*
 * Dagger-style factory that builds a new UserViewModel each time get() is called. It asks the
 * repository provider at that moment, so the repository's scope is decided by the provider.
 */
package com.sysabex.carwashbusiness.ui.user;

import com.sysabex.carwashbusiness.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserViewModelFactory implements Factory {
    private final Provider<UserRepository> repositoryProvider;

    @Override
    public Object get() {
        return this.createViewModel();
    }

    public UserViewModelFactory(Provider<UserRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public UserViewModel createViewModel() {
        // A new ViewModel is created on every call, and the factory does no caching.
        return new UserViewModel(this.repositoryProvider.get());
    }

    public static UserViewModelFactory create(Provider<UserRepository> provider) {
        return new UserViewModelFactory(provider);
    }
}

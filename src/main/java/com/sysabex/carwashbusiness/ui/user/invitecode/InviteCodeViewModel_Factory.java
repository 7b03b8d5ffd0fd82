/*
 * Builds a new InviteCodeViewModel on each request, taking a UserRepository from the given
 * provider. get() and createViewModel() do the same work, and the static create() only wraps the
 * provider. The repository is fetched at the moment the view model is built, not when the factory
 * is built.
 */
package com.sysabex.carwashbusiness.ui.user.invitecode;

import com.sysabex.carwashbusiness.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for {@link InviteCodeViewModel}.
 */
public final class InviteCodeViewModel_Factory implements Factory {
    private final Provider<UserRepository> provider;
    
    @java.lang.Override()
    public java.lang.Object get() {
        return createViewModel();
    }
    
    public InviteCodeViewModel_Factory(final javax.inject.Provider<UserRepository> provider) {
        this.provider = provider;
    }
    
    public InviteCodeViewModel createViewModel() {
        return new InviteCodeViewModel(provider.get());
    }
    
    public static InviteCodeViewModel_Factory create(final javax.inject.Provider<UserRepository> provider) {
        return new InviteCodeViewModel_Factory(provider);
    }
}

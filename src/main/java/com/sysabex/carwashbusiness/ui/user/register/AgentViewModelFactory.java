/*
 * Builds an AgentViewModel for the dependency-injection graph from an injected provider of
 * UserRepository. Both get() and the static create() path end in newInstance(), so each call asks
 * the provider for a repository and returns a new view model.
 */
package com.sysabex.carwashbusiness.ui.user.register;

import com.sysabex.carwashbusiness.repository.UserRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AgentViewModelFactory implements Factory
{
    private final Provider<UserRepository> agentRepositoryProvider;

    public AgentViewModelFactory(Provider<UserRepository> agentRepositoryProvider)
    {
        this.agentRepositoryProvider = agentRepositoryProvider;
    }

    @Override
    public Object get()
    {
        return newInstance();
    }

    public AgentViewModel newInstance()
    {
        // Nothing is cached here: every call builds a new view model, and whether the repository
        // is shared depends on the provider's scope.
        return new AgentViewModel(agentRepositoryProvider.get());
    }

    public static AgentViewModelFactory create(Provider<UserRepository> provider)
    {
        return new AgentViewModelFactory(provider);
    }
}

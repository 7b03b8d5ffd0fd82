/*
 * Builds a RegisterViewModel from two injected providers, a CarWashApi and a UserRepository. The
 * instance get() and the static create() both lead to newInstance(), which pulls one value from
 * each provider for every view model it returns.
 */
package com.sysabex.carwashbusiness.ui.user.register;

import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.repository.UserRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class RegisterViewModelFactory implements Factory
{
    /**
     * Despite its name, this provider supplies the CarWashApi, which becomes the view model's
     * first constructor argument.
     */
    private final Provider<CarWashApi> userRepositoryProvider;
    private final Provider<UserRepository> agentRepositoryProvider;

    public RegisterViewModelFactory(Provider<CarWashApi> userRepositoryProvider,
                                    Provider<UserRepository> agentRepositoryProvider)
    {
        this.userRepositoryProvider = userRepositoryProvider;
        this.agentRepositoryProvider = agentRepositoryProvider;
    }

    @Override
    public Object get()
    {
        return newInstance();
    }

    public RegisterViewModel newInstance()
    {
        // The argument order must match the RegisterViewModel constructor: the API first, then the
        // repository.
        return new RegisterViewModel(userRepositoryProvider.get(), agentRepositoryProvider.get());
    }

    public static RegisterViewModelFactory create(Provider<CarWashApi> userRepositoryProvider,
                                                  Provider<UserRepository> agentRepositoryProvider)
    {
        return new RegisterViewModelFactory(userRepositoryProvider, agentRepositoryProvider);
    }
}

/*
 * Dagger Factory that builds a new LoginViewModel on every get(), asking the CarWashApi and
 * UserRepository providers for their instances at that moment; create is the static way to build
 * the factory itself.
 */
package com.sysabex.carwashbusiness.ui.user.login;

import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.repository.UserRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * LoginViewModel 的 Factory, Dagger自动生成
 */
public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
    private final Provider<CarWashApi> carWashServiceProvider;

    private final Provider<UserRepository> userRepositoryProvider;

    @Override
    public LoginViewModel get() {
        return createViewModel();
    }

    public LoginViewModel_Factory(Provider<CarWashApi> carWashServiceProvider, Provider<UserRepository> userRepositoryProvider) {
        this.carWashServiceProvider = carWashServiceProvider;
        this.userRepositoryProvider = userRepositoryProvider;
    }

    public LoginViewModel createViewModel() {
        // Providers are read on each call rather than in the constructor, so dependencies are
        // resolved only when a view model is actually created.
        return new LoginViewModel(this.carWashServiceProvider.get(), userRepositoryProvider.get());
    }

    public static LoginViewModel_Factory create(Provider<CarWashApi> carWashServiceProvider, Provider<UserRepository> userRepositoryProvider) {
        return new LoginViewModel_Factory(carWashServiceProvider, userRepositoryProvider);
    }


}

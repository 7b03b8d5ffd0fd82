/*
 * Dagger factory that builds a UserEditViewModel from a repository provider and an API provider.
 * get() delegates to newViewModel(), which reads both providers and calls new each time, so each
 * call yields a fresh instance.
 */
package com.sysabex.carwashbusiness.ui.user.edit;

import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserEditViewModelFactory implements Factory {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<CarWashApi> carWashServiceProvider;

  public UserEditViewModelFactory(Provider<UserRepository> userRepositoryProvider,
      Provider<CarWashApi> carWashServiceProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.carWashServiceProvider = carWashServiceProvider;
  }

  @Override
  public Object get() {
    return newViewModel();
  }

  public UserEditViewModel newViewModel() {
    // The order here is repository first, then API, to match the UserEditViewModel constructor.
    // This is the reverse of the client comment factory.
    return new UserEditViewModel(userRepositoryProvider.get(), carWashServiceProvider.get());
  }

  public static UserEditViewModelFactory create(Provider<UserRepository> userRepositoryProvider,
      Provider<CarWashApi> carWashServiceProvider) {
    return new UserEditViewModelFactory(userRepositoryProvider, carWashServiceProvider);
  }
}

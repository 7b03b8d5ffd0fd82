/*
 * Dagger factory that builds a ClientCommentViewModel from an API provider and a user repository
 * provider. get() delegates to newViewModel(), which calls new on every call, so each request
 * yields a separate view model instance.
 */
package com.sysabex.carwashbusiness.ui.user.clientcomment;

import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClientCommentViewModelFactory implements Factory {
  private final Provider<CarWashApi> carWashServiceProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public ClientCommentViewModelFactory(Provider<CarWashApi> carWashServiceProvider, Provider<UserRepository> userRepositoryProvider) {
    this.carWashServiceProvider = carWashServiceProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public Object get() {
    return newViewModel();
  }

  public ClientCommentViewModel newViewModel() {
    // Argument order follows the constructor: API first, then repository. Both providers are read
    // on every call.
    return new ClientCommentViewModel(carWashServiceProvider.get(), userRepositoryProvider.get());
  }

  public static ClientCommentViewModelFactory create(Provider<CarWashApi> carWashServiceProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new ClientCommentViewModelFactory(carWashServiceProvider, userRepositoryProvider);
  }
}

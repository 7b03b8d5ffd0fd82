/*
 * Dagger factory that builds a new WashOrderViewModel on each get, combining a CarWashApi and a
 * UserRepository taken from two providers.
 */
package com.sysabex.carwashbusiness.ui.wash.accept;

import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WashOrderViewModelFactory implements Factory<WashOrderViewModel> {
  private final Provider<CarWashApi> repositoryProvider;
  private final Provider<UserRepository> serviceProvider;

  @Override
  public WashOrderViewModel get() {
    return provideInstance();
  }

  public WashOrderViewModelFactory(Provider<CarWashApi> repositoryProvider2, Provider<UserRepository> serviceProvider2) {
    this.repositoryProvider = repositoryProvider2;
    this.serviceProvider = serviceProvider2;
  }

  public WashOrderViewModel provideInstance() {
    // Argument order follows the constructor, api first and user repository second; both providers
    // are asked afresh on every call.
    return new WashOrderViewModel(this.repositoryProvider.get(), this.serviceProvider.get());
  }

  /**
   * Static entry point that only wraps the constructor with the same two providers.
   */
  public static WashOrderViewModelFactory create(Provider<CarWashApi> repositoryProvider2, Provider<UserRepository> serviceProvider2) {
    return new WashOrderViewModelFactory(repositoryProvider2, serviceProvider2);
  }
}

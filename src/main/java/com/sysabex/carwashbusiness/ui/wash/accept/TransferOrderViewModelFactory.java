/*
 * Dagger factory that builds a new TransferOrderViewModel on each get, passing it the CarWashApi
 * supplied by the stored provider.
 */
package com.sysabex.carwashbusiness.ui.wash.accept;

import com.sysabex.carwashbusiness.network.CarWashApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TransferOrderViewModelFactory implements Factory<TransferOrderViewModel> {
  private final Provider<CarWashApi> repositoryProvider;

  @Override
  public TransferOrderViewModel get() {
    return provideInstance();
  }

  public TransferOrderViewModelFactory(Provider<CarWashApi> repositoryProvider2) {
    this.repositoryProvider = repositoryProvider2;
  }

  public TransferOrderViewModel provideInstance() {
    // The provider is asked on every call, so whether the api instance is shared depends on how
    // CarWashApi is bound.
    return new TransferOrderViewModel(this.repositoryProvider.get());
  }

  public static TransferOrderViewModelFactory create(Provider<CarWashApi> repositoryProvider2) {
    return new TransferOrderViewModelFactory(repositoryProvider2);
  }
}

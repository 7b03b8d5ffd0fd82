/*
 * A Dagger factory that builds a new WalletViewModel on each get from a CarWashApi and a
 * UserRepository taken from its two providers. get delegates to createViewModel, and the static
 * create is shorthand for the constructor.
 */
package com.sysabex.carwashbusiness.ui.user.wallet;

import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.repository.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WalletViewModelFactory implements Factory<WalletViewModel> {

  private final Provider<CarWashApi> apiProvider;
  private final Provider<UserRepository> sessionProvider;


  @Override
  public WalletViewModel get() {
    return createViewModel();
  }

  public WalletViewModelFactory(Provider<CarWashApi> apiProvider,
      Provider<UserRepository> sessionProvider) {
    this.apiProvider = apiProvider;
    this.sessionProvider = sessionProvider;
  }

  /**
   * Each provider is asked at call time, so whether the API and repository are shared or new
   * depends on those providers, not on this class.
   */
  public WalletViewModel createViewModel() {
    return new WalletViewModel(apiProvider.get(), sessionProvider.get());
  }

  public static WalletViewModelFactory create(Provider<CarWashApi> apiProvider,
      Provider<UserRepository> sessionProvider) {
    return new WalletViewModelFactory(apiProvider, sessionProvider);
  }

}

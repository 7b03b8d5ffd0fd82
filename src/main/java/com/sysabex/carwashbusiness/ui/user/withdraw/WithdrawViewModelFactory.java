/*
 * Dagger factory for WithdrawViewModel. Each get() or createViewModel() call pulls a CarWashApi, a
 * UserRepository and a BankCardRepository from the three providers and passes them, in that order,
 * to a new WithdrawViewModel. create is a static shortcut to the constructor.
 */
package com.sysabex.carwashbusiness.ui.user.withdraw;

import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.repository.BankCardRepository;
import com.sysabex.carwashbusiness.repository.UserRepository;

import javax.inject.Provider;

public final class WithdrawViewModelFactory implements dagger.internal.Factory {
   private final Provider<CarWashApi> carWashServiceProvider;
   /**
    * Holds the UserRepository provider, whatever the name says; the next field holds the
    * BankCardRepository provider.
    */
   private final Provider<UserRepository> withdrawRepositoryProvider;
   private final Provider<BankCardRepository> appExecutorsProvider;

   @Override
   public Object get() {
      return this.createViewModel();
   }

   public WithdrawViewModelFactory(Provider<CarWashApi> carWashService, Provider<UserRepository> withdrawRepository, Provider<BankCardRepository> appExecutors) {
      this.carWashServiceProvider = carWashService;
      this.withdrawRepositoryProvider = withdrawRepository;
      this.appExecutorsProvider = appExecutors;
   }

   public WithdrawViewModel createViewModel() {
      return new WithdrawViewModel(this.carWashServiceProvider.get(), this.withdrawRepositoryProvider.get(), this.appExecutorsProvider.get());
   }

   public static WithdrawViewModelFactory create(Provider<CarWashApi> carWashService, Provider<UserRepository> withdrawRepository, Provider<BankCardRepository> appExecutors) {
      return new WithdrawViewModelFactory(carWashService, withdrawRepository, appExecutors);
   }
}

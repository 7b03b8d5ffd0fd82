/*
 * Dagger factory for BankCardRepository: it holds providers for the api and the bank-card DAO and,
 * on each get(), pulls one value from each and passes them to the constructor in that order.
 */
package com.sysabex.carwashbusiness.repository;

import javax.inject.Provider;

import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.persistence.BankCardDao;

import dagger.internal.Factory;

public final class BankCardRepositoryFactory implements Factory {
   private final Provider<CarWashApi> carWashServiceProvider;
   private final Provider<BankCardDao> bankCardDaoProvider;

   public BankCardRepository newInstance() {
      // Both providers are asked again on every call, and each call returns a new repository.
      return new BankCardRepository(this.carWashServiceProvider.get(), this.bankCardDaoProvider.get());
   }

   @Override
   public Object get() {
      return this.newInstance();
   }

   public BankCardRepositoryFactory(Provider<CarWashApi> carWashServiceProvider, Provider<BankCardDao> bankCardDaoProvider) {
      this.carWashServiceProvider = carWashServiceProvider;
      this.bankCardDaoProvider = bankCardDaoProvider;
   }

   /**
    * Static entry point that does the same as calling the constructor directly.
    */
   public static BankCardRepositoryFactory create(Provider<CarWashApi> carWashServiceProvider, Provider<BankCardDao> bankCardDaoProvider) {
      return new BankCardRepositoryFactory(carWashServiceProvider, bankCardDaoProvider);
   }
}

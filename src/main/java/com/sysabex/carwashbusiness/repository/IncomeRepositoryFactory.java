/*
 * Dagger factory that builds an IncomeRepository from a CarWashApi provider, with get() forwarding
 * to newInstance().
 */
package com.sysabex.carwashbusiness.repository;

import javax.inject.Provider;

import com.sysabex.carwashbusiness.network.CarWashApi;

import dagger.internal.Factory;

public final class IncomeRepositoryFactory implements Factory {
   private final Provider<CarWashApi> apiProvider;

   public IncomeRepository newInstance() {
      // The provider is asked again each time, and each call returns a new repository.
      return new IncomeRepository(this.apiProvider.get());
   }

   @Override
   public Object get() {
      return this.newInstance();
   }

   public IncomeRepositoryFactory(Provider<CarWashApi> apiProvider) {
      this.apiProvider = apiProvider;
   }

   public static IncomeRepositoryFactory create(Provider<CarWashApi> apiProvider) {
      return new IncomeRepositoryFactory(apiProvider);
   }
}

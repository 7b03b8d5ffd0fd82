/*
 * Dagger factory that builds an AppointmentDetailRepository from an injected CarWashApi provider;
 * get() and newInstance() both construct a new repository on each call.
 */
package com.sysabex.carwashbusiness.repository;

import javax.inject.Provider;

import com.sysabex.carwashbusiness.network.CarWashApi;

import dagger.internal.Factory;

public final class AppointmentDetailRepositoryFactory implements Factory {
   private final Provider<CarWashApi> apiProvider;

   public AppointmentDetailRepository newInstance() {
      // The provider is queried on every call, so which api instance is used depends on how that
      // provider is bound.
      return new AppointmentDetailRepository(this.apiProvider.get());
   }

   @Override
   public Object get() {
      return this.newInstance();
   }

   public AppointmentDetailRepositoryFactory(Provider<CarWashApi> apiProvider) {
      this.apiProvider = apiProvider;
   }

   public static AppointmentDetailRepositoryFactory create(Provider<CarWashApi> apiProvider) {
      return new AppointmentDetailRepositoryFactory(apiProvider);
   }
}

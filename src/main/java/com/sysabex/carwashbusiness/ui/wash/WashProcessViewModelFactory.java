/*
 * Dagger factory for WashProcessViewModel. Each get() or createViewModel() call takes a CarWashApi
 * from the provider and builds a new view model with it; create wraps the constructor.
 */
package com.sysabex.carwashbusiness.ui.wash;

import com.sysabex.carwashbusiness.network.CarWashApi;

import javax.inject.Provider;

public final class WashProcessViewModelFactory implements dagger.internal.Factory {
   private final Provider<CarWashApi> carWashServiceProvider;

   @Override
   public Object get() {
      return this.createViewModel();
   }

   public WashProcessViewModelFactory(Provider<CarWashApi> carWashService) {
      this.carWashServiceProvider = carWashService;
   }

   public WashProcessViewModel createViewModel() {
      return new WashProcessViewModel(this.carWashServiceProvider.get());
   }

   public static WashProcessViewModelFactory create(Provider<CarWashApi> carWashService) {
      return new WashProcessViewModelFactory(carWashService);
   }
}

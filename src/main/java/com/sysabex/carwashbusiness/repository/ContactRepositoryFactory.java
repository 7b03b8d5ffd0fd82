/*
 * Dagger factory that assembles a ContactRepository from two providers, one for the api and one
 * for the contact DAO, and resolves both each time get() or newInstance() is called.
 */
package com.sysabex.carwashbusiness.repository;

import javax.inject.Provider;

import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.persistence.ContactDao;

import dagger.internal.Factory;

public final class ContactRepositoryFactory implements Factory {
   private final Provider<CarWashApi> carWashServiceProvider;
   private final Provider<ContactDao> contactDaoProvider;

   public ContactRepository newInstance() {
      // Providers are read in constructor order, api first and then the DAO, and every call
      // produces a new repository.
      return new ContactRepository(this.carWashServiceProvider.get(), this.contactDaoProvider.get());
   }

   @Override
   public Object get() {
      // Untyped Factory.get that delegates to newInstance, so both entry points share one
      // construction path.
      return this.newInstance();
   }

   public ContactRepositoryFactory(Provider<CarWashApi> carWashServiceProvider, Provider<ContactDao> contactDaoProvider) {
      this.carWashServiceProvider = carWashServiceProvider;
      this.contactDaoProvider = contactDaoProvider;
   }

   /**
    * Static creation helper that simply wraps the constructor.
    */
   public static ContactRepositoryFactory create(Provider<CarWashApi> carWashServiceProvider, Provider<ContactDao> contactDaoProvider) {
      return new ContactRepositoryFactory(carWashServiceProvider, contactDaoProvider);
   }
}

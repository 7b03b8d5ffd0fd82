/*
 * Mirrors the remote contact list into the local ContactDao. fetchContacts returns a Flowable
 * whose doOnNext replaces the stored contacts when the response status is 0, and observeContacts
 * exposes the DAO's loadAll stream. Neither sets a scheduler, so threading is left to the caller.
 */
package com.sysabex.carwashbusiness.repository;

import io.reactivex.Flowable;

import com.sysabex.carwashbusiness.model.Contact;
import com.sysabex.carwashbusiness.model.PageResponse;
import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.persistence.ContactDao;

import io.reactivex.functions.Consumer;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class ContactRepository {
   private final CarWashApi carWashService;
   private final ContactDao contactDao;

   public final Flowable<PageResponse<Contact>> fetchContacts() {
      // The side effect below runs only once the returned Flowable is subscribed and emits a
      // response.
      Flowable<PageResponse<Contact>> request = this.carWashService.getContactList(1000).doOnNext((new Consumer() {
         @Override
         public void accept(Object value) {
            this.handleResponse((PageResponse)value);
         }

         public final void handleResponse(PageResponse<Contact> response) {
            // Any status other than 0 leaves the stored contacts untouched.
            if (response.getStatu() == 0) {
               // Clearing first means a status-0 response with null or empty rows leaves the table
               // empty.
               ContactRepository.getContactDao(ContactRepository.this).deleteAll();
               List<Contact> rows = response.getData().getRows();
               if (rows != null && !rows.isEmpty()) {
                  for (Contact contact : response.getData().getRows()) {
                     ContactRepository.getContactDao(ContactRepository.this).insert(contact);
                  }
               }
            }

         }
      }));
      return request;
   }

   public final Flowable<List<Contact>> observeContacts() {
      // Unlike BankCardRepository.observeBankCards, no subscribeOn is applied here.
      return this.contactDao.loadAll();
   }

   @Inject
   public ContactRepository(CarWashApi carWashService, ContactDao contactDao) {
      this.carWashService = carWashService;
      this.contactDao = contactDao;
   }

   /**
    * Lets the anonymous consumer reach the private DAO of the enclosing repository.
    */
   public static final ContactDao getContactDao(ContactRepository options) {
      return options.contactDao;
   }
}

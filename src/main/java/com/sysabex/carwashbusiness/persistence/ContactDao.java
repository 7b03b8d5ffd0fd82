/*
 * Declares insert, delete-all and observable load-all operations for stored Contact records.
 */
package com.sysabex.carwashbusiness.persistence;

import io.reactivex.Flowable;

import com.sysabex.carwashbusiness.model.Contact;

import java.util.List;

public interface ContactDao {

  void insert(Contact user);

  void deleteAll();

  Flowable<List<Contact>> loadAll();
}

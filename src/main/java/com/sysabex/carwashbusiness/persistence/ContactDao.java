package com.sysabex.carwashbusiness.persistence;

import b.a.d_2;

import com.sysabex.carwashbusiness.model.Contact;

import java.util.List;

public interface ContactDao {

  void insert(Contact user);

  void deleteAll();

  d_2<List<Contact>> loadAll();
}

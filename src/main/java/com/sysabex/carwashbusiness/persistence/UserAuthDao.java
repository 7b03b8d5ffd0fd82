/*
 * Declares insert, delete-all and observable load-all operations for stored UserAuth records.
 */
package com.sysabex.carwashbusiness.persistence;

import io.reactivex.Flowable;

import com.sysabex.carwashbusiness.model.UserAuth;

import java.util.List;

public interface UserAuthDao {

  void insert(UserAuth user);

  void deleteAll();

  Flowable<List<UserAuth>> loadAll();
}

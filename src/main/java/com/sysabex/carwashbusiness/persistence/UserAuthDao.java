package com.sysabex.carwashbusiness.persistence;

import b.a.d_2;

import com.sysabex.carwashbusiness.model.UserAuth;

import java.util.List;

public interface UserAuthDao {

  void insert(UserAuth user);

  void deleteAll();

  d_2<List<UserAuth>> loadAll();
}

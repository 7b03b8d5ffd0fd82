package com.sysabex.carwashbusiness.persistence;

import android.arch.lifecycle.LiveData;

import b.a.d_2;

import com.sysabex.carwashbusiness.model.UserInfo;

import java.util.List;

public interface UserInfoDao {

  void insert(UserInfo user);

  void deleteAll();

  d_2<List<UserInfo>> loadAll();

  List<UserInfo> loadSync();

  LiveData<UserInfo> loadLive();
}

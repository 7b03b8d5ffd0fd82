/*
 * Declares UserInfo storage operations: insert, delete all, and reads as a Flowable, a plain list,
 * or LiveData.
 */
package com.sysabex.carwashbusiness.persistence;

import android.arch.lifecycle.LiveData;

import io.reactivex.Flowable;

import com.sysabex.carwashbusiness.model.UserInfo;

import java.util.List;

public interface UserInfoDao {

  void insert(UserInfo user);

  void deleteAll();

  Flowable<List<UserInfo>> loadAll();

  List<UserInfo> loadSync();

  LiveData<UserInfo> loadLive();
}

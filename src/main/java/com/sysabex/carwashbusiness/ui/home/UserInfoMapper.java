/*
 * Unwraps the UserInfo data LiveData from the Resource of each loadUserInfo call for switchMap, so
 * userInfo follows the latest load; the input must be non-null.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.UserInfo;

final class UserInfoMapper implements Function<com.sysabex.carwashbusiness.repository.Resource<UserInfo>, LiveData<UserInfo>> {
    public static final UserInfoMapper INSTANCE = new UserInfoMapper();

    UserInfoMapper() {
    }

    @Override
    public LiveData<UserInfo> apply(com.sysabex.carwashbusiness.repository.Resource<UserInfo> input) {
        return unwrapData(input);
    }

    public final LiveData<UserInfo> unwrapData(com.sysabex.carwashbusiness.repository.Resource<UserInfo> input) {
        return input.getData();
    }
}

/*
 * Stateless switchMap function that returns the user-data LiveData held by a Resource. The single
 * INSTANCE is shared by every observer chain because the mapper keeps no state.
 */
package com.sysabex.carwashbusiness.ui.user;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.repository.Resource;
import com.sysabex.carwashbusiness.model.UserInfo;

final class UserInfoMapper implements Function {
    public static final UserInfoMapper INSTANCE = new UserInfoMapper();

    @Override
    public Object apply(Object input) {
        return toUserInfo((Resource) input);
    }

    public final LiveData<UserInfo> toUserInfo(Resource<UserInfo> resource) {
        return resource.getData();
    }

    UserInfoMapper() {
    }
}

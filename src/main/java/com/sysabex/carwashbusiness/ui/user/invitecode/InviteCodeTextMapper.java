/*
 * Stateless switchMap function returning the data LiveData of an invite-code Resource. The view
 * model's inviteCode stream therefore follows the string loaded for the latest requested shop.
 */
package com.sysabex.carwashbusiness.ui.user.invitecode;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.repository.Resource;

final class InviteCodeTextMapper implements Function<Resource<String>, LiveData<String>> {
    public static final InviteCodeTextMapper instance = new InviteCodeTextMapper();

    @Override
    public LiveData<String> apply(Resource<String> it) {
        return mapInviteCode(it);
    }

    public final LiveData<String> mapInviteCode(Resource<String> it) {
        return it.getData();
    }
}

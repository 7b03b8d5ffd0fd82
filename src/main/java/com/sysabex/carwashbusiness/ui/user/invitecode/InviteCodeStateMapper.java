/*
 * Stateless switchMap function that takes an invite-code Resource and returns its network-state
 * LiveData. This lets InviteCodeDisplayViewModel follow the fetch's state separately from its
 * data.
 */
package com.sysabex.carwashbusiness.ui.user.invitecode;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.repository.Resource;

final class InviteCodeStateMapper implements Function<Resource<String>, LiveData<NetworkState>> {
    public static final InviteCodeStateMapper instance = new InviteCodeStateMapper();

    @Override
    public LiveData<NetworkState> apply(Resource<String> it) {
        return mapInviteCodeState(it);
    }

    public final LiveData<NetworkState> mapInviteCodeState(Resource<String> it) {
        return it.getNetworkState();
    }
}

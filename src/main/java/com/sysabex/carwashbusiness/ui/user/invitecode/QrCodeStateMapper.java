/*
 * Stateless switchMap function returning the network-state LiveData of a QR-code list Resource.
 * The view model exposes the result as getQrCodeNetworkState, which the activity feeds to its
 * state layout, whose retry requests a new fetch.
 */
package com.sysabex.carwashbusiness.ui.user.invitecode;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.QrCode;
import com.sysabex.carwashbusiness.repository.Resource;

import java.util.List;

final class QrCodeStateMapper implements Function<Resource<List<QrCode>>, LiveData<NetworkState>> {
    public static final QrCodeStateMapper instance = new QrCodeStateMapper();

    @Override
    public LiveData<NetworkState> apply(Resource<List<QrCode>> it) {
        return mapQrCodeState(it);
    }

    public final LiveData<NetworkState> mapQrCodeState(Resource<List<QrCode>> it) {
        return it.getNetworkState();
    }
}

/*
 * Stateless switchMap function returning the data LiveData of a QR-code list Resource.
 * InviteCodeDisplayViewModel uses it to expose, for each new fetch, the list that the activity
 * turns into pager pages.
 */
package com.sysabex.carwashbusiness.ui.user.invitecode;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.QrCode;
import com.sysabex.carwashbusiness.repository.Resource;

import java.util.List;

final class QrCodeListMapper implements Function<Resource<List<QrCode>>, LiveData<List<QrCode>>> {
    public static final QrCodeListMapper instance = new QrCodeListMapper();

    @Override
    public LiveData<List<QrCode>> apply(Resource<List<QrCode>> it) {
        return mapQrCodes(it);
    }

    public final LiveData<List<QrCode>> mapQrCodes(Resource<List<QrCode>> it) {
        return it.getData();
    }
}

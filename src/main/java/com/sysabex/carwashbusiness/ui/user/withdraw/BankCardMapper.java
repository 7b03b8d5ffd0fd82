/*
 * Unwraps a bank card Resource into the LiveData it carries; WithdrawViewModel passes it to
 * switchMap, so bankCard follows the Resource produced for the latest tag.
 */
package com.sysabex.carwashbusiness.ui.user.withdraw;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.BankCard;
import com.sysabex.carwashbusiness.repository.Resource;

final class BankCardMapper implements Function<Resource<BankCard>, LiveData<BankCard>> {
    public static final BankCardMapper INSTANCE = new BankCardMapper();

    @Override
    public LiveData<BankCard> apply(Resource<BankCard> it) {
        return it.getData();
    }
}

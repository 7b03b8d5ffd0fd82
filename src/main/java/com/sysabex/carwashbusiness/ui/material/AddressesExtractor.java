/*
 * Maps a loaded-addresses Resource to its data LiveData. Under switchMap, the address list shown
 * moves to each new Resource and stops following older ones.
 */
package com.sysabex.carwashbusiness.ui.material;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.MaterialAddress;
import com.sysabex.carwashbusiness.repository.Resource;

import java.util.List;

final class AddressesExtractor implements Function<Resource<List<MaterialAddress>>, LiveData<List<MaterialAddress>>> {
    /**
     * Holds no state, so one shared instance is reused.
     */
    public static final AddressesExtractor INSTANCE = new AddressesExtractor();

    AddressesExtractor() {
    }

    @Override
    public final LiveData<List<MaterialAddress>> apply(Resource<List<MaterialAddress>> it) {
        return it.getData();
    }
}

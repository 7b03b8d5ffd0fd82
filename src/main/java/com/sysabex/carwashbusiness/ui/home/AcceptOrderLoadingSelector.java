/*
 * Maps the completed-appointments Resource to its getEmptyData LiveData, which
 * AcceptOrderListViewModel exposes as its loading stream through switchMap. The stateless INSTANCE
 * lets every use share one function object, and apply only delegates to select.
 */
package com.sysabex.carwashbusiness.ui.home;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;

import com.sysabex.carwashbusiness.model.Appointment;
import com.sysabex.carwashbusiness.repository.Resource;

import java.util.List;

final class AcceptOrderLoadingSelector implements Function<Resource<List<Appointment>>, LiveData<Boolean>> {

    public static final AcceptOrderLoadingSelector INSTANCE = new AcceptOrderLoadingSelector();

    @Override
    public final LiveData<Boolean> apply(Resource<List<Appointment>> resource) {
        return select(resource);
    }

    public final LiveData<Boolean> select(Resource<List<Appointment>> resource) {
        return resource.getEmptyData();
    }
}

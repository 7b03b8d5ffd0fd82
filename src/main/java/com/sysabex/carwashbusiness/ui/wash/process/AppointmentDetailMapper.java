/*
 * Unwraps a Resource into its data LiveData; CarWashProcessViewModel passes it to switchMap to
 * build the appointment detail stream.
 */
package com.sysabex.carwashbusiness.ui.wash.process;

import android.arch.core.util.Function;

import com.sysabex.carwashbusiness.repository.Resource;
import com.sysabex.carwashbusiness.model.AppointmentDetail;

final class AppointmentDetailMapper implements Function {
    public static final AppointmentDetailMapper INSTANCE = new AppointmentDetailMapper();

    @Override
    public Object apply(Object input) {
        return this.mapAppointmentDetail((Resource)input);
    }


    public final android.arch.lifecycle.LiveData<AppointmentDetail> mapAppointmentDetail(Resource<AppointmentDetail> it) {
        // Returns the Resource's own LiveData rather than a value, which switchMap then observes
        // in place of the previous one.
        return it.getData();
    }
}

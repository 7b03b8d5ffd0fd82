package com.sysabex.carwashbusiness.ui.live;

import android.arch.lifecycle.ViewModel;

import b.a.i_2;

import com.sysabex.carwashbusiness.model.Response;
import com.sysabex.carwashbusiness.model.VideoListResult;
import com.sysabex.carwashbusiness.network.CarWashApi;

import javax.inject.Inject;

public class VideoListViewModel extends ViewModel {
    private final CarWashApi apiService;

    @Inject
    VideoListViewModel(CarWashApi apiService) {
        this.apiService = apiService;
    }

    /**
     * Nothing is cached here. Each call goes back to the API service for this appointment's record
     * list.
     */
    i_2<Response<VideoListResult>> fetchVideoList(long appointmentId) {
        return apiService.getLiveRecordList(appointmentId)
                .b(b.a.i.a_2.b())
                .a(b.a.a.b.a_2.a());
    }
}

/*
 * Wraps the API's live record list request for one appointment. The network work runs on the IO
 * scheduler, and results arrive on the Android main thread, where the fragment's handlers update
 * views.
 */
package com.sysabex.carwashbusiness.ui.live;

import android.arch.lifecycle.ViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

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
     * The returned Observable is cold in shape: the scheduling applies once it is subscribed, so
     * each subscribe runs the request chain anew.
     */
    Observable<Response<VideoListResult>> fetchVideoList(long appointmentId) {
        return apiService.getLiveRecordList(appointmentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

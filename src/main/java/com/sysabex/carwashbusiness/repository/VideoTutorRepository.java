/*
 * Fetches the video types with their nested video lists and unwraps the response. The result is
 * then flattened on the io thread that OrderRepository.request subscribes on, giving the row list
 * the caller shows.
 */
package com.sysabex.carwashbusiness.repository;

import com.sysabex.carwashbusiness.model.VideoTutor;
import com.sysabex.carwashbusiness.model.VideoTutorType;
import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.util.SchedulerProvider;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The tutorial videos, as one list: a header row per section followed by the section's videos.
 */
@Singleton
public final class VideoTutorRepository {
    private final CarWashApi api;

    @Inject
    public VideoTutorRepository(CarWashApi api) {
        this.api = api;
    }

    public final Resource<List<VideoTutor>> loadVideoTutors(CompositeDisposable disposable) {
        return OrderRepository.request(disposable, api.getVideoTutorTypes()
                .map(SchedulerProvider.<List<VideoTutorType>>unwrapResponse())
                .map(VideoTutorRepository::flatten));
    }

    /**
     * Example: type A with videos a1 and a2, then type B with a null list, gives four rows: A's
     * header, a1, a2, B's header.
     */
    private static List<VideoTutor> flatten(List<VideoTutorType> types) {
        List<VideoTutor> rows = new ArrayList<>();
        for (VideoTutorType type : types) {
            // A header row takes the type's id and name in both its own fields and its type
            // fields.
            VideoTutor header = new VideoTutor();
            header.setHeader(true);
            header.setId(type.getId());
            header.setTypeId(type.getId());
            header.setName(type.getName());
            header.setTypeName(type.getName());
            rows.add(header);
            if (type.getTrainVideoList() != null) {
                for (VideoTutor video : type.getTrainVideoList()) {
                    // The server's video objects are changed in place, gaining their section's
                    // name.
                    video.setTypeName(type.getName());
                    rows.add(video);
                }
            }
        }
        return rows;
    }
}

/*
 * Dagger-style Factory that builds a new CarWashProcessViewModel on every get(). It takes the
 * picture uploader, wash picture repository and appointment detail repository from their Providers
 * at that moment. Whether those instances are shared between view models depends on how each
 * Provider is scoped, not on this class.
 */
package com.sysabex.carwashbusiness.ui.wash.process;

import com.sysabex.carwashbusiness.repository.AppointmentDetailRepository;
import com.sysabex.carwashbusiness.repository.PictureUploader;
import com.sysabex.carwashbusiness.repository.WashPictureRepository;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CarWashProcessViewModelFactory implements Factory<CarWashProcessViewModel> {
    /**
     * Held as Providers rather than instances, so nothing is resolved until a view model is
     * actually built.
     */
    private final Provider<PictureUploader> pictureRepositoryProvider;
    private final Provider<WashPictureRepository> washRepositoryProvider;
    private final Provider<AppointmentDetailRepository> liveStreamRepositoryProvider;

    @Override
    public CarWashProcessViewModel get() {
        return this.createViewModel();
    }

    public CarWashProcessViewModelFactory(Provider<PictureUploader> pictureRepositoryProvider, Provider<WashPictureRepository> washRepositoryProvider, Provider<AppointmentDetailRepository> liveStreamRepositoryProvider) {

        this.pictureRepositoryProvider = pictureRepositoryProvider;
        this.washRepositoryProvider = washRepositoryProvider;
        this.liveStreamRepositoryProvider = liveStreamRepositoryProvider;
    }

    /**
     * Calls get() on each Provider once per view model and passes the results in constructor
     * order: uploader, wash repository, detail repository.
     */
    public CarWashProcessViewModel createViewModel() {
        return new CarWashProcessViewModel((PictureUploader)this.pictureRepositoryProvider.get(), (WashPictureRepository)this.washRepositoryProvider.get(), (AppointmentDetailRepository)this.liveStreamRepositoryProvider.get());
    }

    /**
     * Static entry point that only wraps the three Providers; it creates no view model.
     */
    public static CarWashProcessViewModelFactory create(Provider<PictureUploader> pictureRepositoryProvider, Provider<WashPictureRepository> washRepositoryProvider, Provider<AppointmentDetailRepository> liveStreamRepositoryProvider) {

        return new CarWashProcessViewModelFactory(pictureRepositoryProvider, washRepositoryProvider, liveStreamRepositoryProvider);
    }
}

/*
 * Loads appointment lists and single appointment actions from the car-wash API with RxJava, and
 * exposes each result through LiveData holders bundled in a Resource. Every request marks loading
 * first, subscribes on the io scheduler and unwraps the response or page. It then posts either the
 * data with LOADED or an error state carrying the throwable's message. The two list methods append
 * a footer item to the received list, derive an empty flag from it and hand back a retry action
 * that re-runs the same request into the same holders. Every subscription is added to the caller's
 * CompositeDisposable, so disposing it cancels pending work.
 */
package com.sysabex.carwashbusiness.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.sysabex.carwashbusiness.model.Appointment;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.util.SchedulerProvider;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * One shared instance per injection scope; it keeps no per-request state, because every method
 * builds fresh holders for each call.
 */
@Singleton
public final class AppointmentRepository {

    /**
     * Injected API client; every request in this class goes through it.
     */
    private final CarWashApi carWashService;

    /**
     * Rejects a null client up front through Kotlin's parameter check, which throws before the
     * field is set.
     */
    @Inject
    public AppointmentRepository(CarWashApi carWashService) {
        Intrinsics.checkParameterIsNotNull(carWashService, "carWashService");
        this.carWashService = carWashService;
    }

    /**
     * Accessor the local loader classes use to reach the API client.
     */
    public final CarWashApi getCarWashService() {
        return this.carWashService;
    }

    /**
     * Builds four holders, starts the first load immediately and returns a LiveData whose single
     * value is the Resource wrapping them; the list, state and empty flag fill in later as the
     * request completes. Calling the Resource's retry action subscribes the same request again and
     * posts into the same holders, and that new subscription is also added to the given
     * disposable.
     */
    public final LiveData<Resource<List<Appointment>>> observeAppointments(CompositeDisposable disposable) {
        Intrinsics.checkParameterIsNotNull(disposable, "compositeDisposable");

        final MutableLiveData result = new MutableLiveData<Resource<List<Appointment>>>();
        final MutableLiveData networkState = new MutableLiveData();
        final MutableLiveData emptyData = new MutableLiveData();
        final MutableLiveData data = new MutableLiveData();

        // Posted before the request is subscribed, so the loading state is queued ahead of any
        // result or error the callbacks post.
        networkState.postValue(NetworkState.Companion.getLOADING());

        // Local loader that closes over the four holders and the disposable; each invoke starts a
        // fresh subscription, which is what the retry action relies on.
        class LoadAppointments extends Lambda<Unit> implements Function0<Unit> {
            public final void b() {
                // Network work and callbacks run on the io scheduler; holders get values by postValue. The
                // mapper appends a footer by mutating the received list, so that list must be
                // modifiable; an exception thrown in map reaches the error consumer below.
                disposable.add(getCarWashService().getSystemDispatchList().subscribeOn(Schedulers.io()).map(SchedulerProvider.unwrapPage()).map(AppointmentFooterMapper.INSTANCE).subscribe(new Consumer<List<? extends Appointment>>() {
                    public void accept(List<? extends Appointment> object) {
                        onAppointments((List) object);
                    }

                    // Receives the list after the footer was appended: an API page with no
                    // appointments arrives as one item and sets the empty flag to true, while
                    // three appointments arrive as four items and set it to false.
                    public final void onAppointments(List<Appointment> list) {
                        Intrinsics.checkParameterIsNotNull(list, "list");
                        networkState.postValue(NetworkState.Companion.getLOADED());
                        data.postValue(list);
                        // the list always carries the footer item, so a single entry means no appointments
                        emptyData.postValue(list.size() == 1);
                    }
                }, new Consumer<Throwable>() {
                    public void accept(Throwable object) {
                        onError((Throwable) object);
                    }

                    public final void onError(Throwable throwable) {
                        // On failure the list and empty holders keep their previous values; only
                        // the state changes, to an error carrying the throwable's message, which
                        // may be null.
                        throwable.printStackTrace();
                        networkState.postValue(NetworkState.Companion.error(throwable.getMessage()));
                    }
                }));
            }

            @Override
            public Unit invoke() {
                b();
                return Unit.INSTANCE;
            }

            LoadAppointments() {
                super(0);
            }
        }

        // The retry wrapper holds this same loader, so a retry repeats the request exactly;
        // invoking the loader here starts the first load before the Resource is returned.
        Function0<Unit> loader = new LoadAppointments();
        Function0<Unit> refresh = new AppointmentsRetryAction(loader);
        loader.invoke();

        // The Resource is posted rather than set, so observers receive it asynchronously on the
        // main thread.
        result.postValue(new Resource<List<Appointment>>(data, networkState, refresh, emptyData));
        return result;
    }

    /**
     * Same flow as observeAppointments, but against a different endpoint, with its own footer
     * mapper and retry wrapper.
     */
    public final LiveData<Resource<List<Appointment>>> observeCompletedAppointments(CompositeDisposable disposable) {
        Intrinsics.checkParameterIsNotNull(disposable, "compositeDisposable");

        final MutableLiveData result = new MutableLiveData<Resource<List<Appointment>>>();
        final MutableLiveData networkState = new MutableLiveData();
        final MutableLiveData emptyData = new MutableLiveData();
        final MutableLiveData data = new MutableLiveData();

        networkState.postValue(NetworkState.Companion.getLOADING());

        class LoadCompletedAppointments extends Lambda<Unit> implements Function0<Unit> {
            public final void b() {
                // Mirrors the appointments loader, so the same modifiable-list requirement applies
                // to this mapper.
                disposable.add(getCarWashService().getTenKilometersAppointments().subscribeOn(Schedulers.io()).map(SchedulerProvider.unwrapPage()).map(HistoryFooterMapper.INSTANCE).subscribe(new Consumer<List<? extends Appointment>>() {
                    public void accept(List<? extends Appointment> object) {
                        onAppointments((List) object);
                    }

                    public final void onAppointments(List<Appointment> list) {
                        Intrinsics.checkParameterIsNotNull(list, "list");
                        networkState.postValue(NetworkState.Companion.getLOADED());
                        data.postValue(list);
                        // the list always carries the footer item, so a single entry means no appointments
                        emptyData.postValue(list.size() == 1);
                    }
                }, new Consumer<Throwable>() {
                    public void accept(Throwable object) {
                        onError((Throwable) object);
                    }

                    // As in the other loader, an error leaves the list untouched and only updates
                    // the state.
                    public final void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        networkState.postValue(NetworkState.Companion.error(throwable.getMessage()));
                    }
                }));
            }

            @Override
            public Unit invoke() {
                b();
                return Unit.INSTANCE;
            }

            LoadCompletedAppointments() {
                super(0);
            }
        }

        Function0<Unit> loader = new LoadCompletedAppointments();
        Function0<Unit> refresh = new HistoryRetryAction(loader);
        // Starts the first load now; later loads come only from the retry action.
        loader.invoke();

        result.postValue(new Resource<List<Appointment>>(data, networkState, refresh, emptyData));
        return result;
    }

    /**
     * Sends acceptDispatch for the given page and id and reports progress as a (page, state) pair,
     * so a caller tracking several pages can tell which one finished. For page 2 the holder
     * receives (2, LOADING), then (2, LOADED) or (2, error). The response body is discarded, and
     * only the pair holder is passed to the Resource.
     */
    public final Resource<Pair<Integer, NetworkState>> loadAppointmentPage(CompositeDisposable disposable, int page, long id) {
        Intrinsics.checkParameterIsNotNull(disposable, "disposable");
        MutableLiveData pageData = new MutableLiveData();

        pageData.postValue(TuplesKt.to(page, NetworkState.Companion.getLOADING()));

        disposable.add(carWashService
                .acceptDispatch(page, id)
                .subscribeOn(Schedulers.io())
                .map(SchedulerProvider.unwrapResponse())
                .subscribe(new PageSuccessObserver(pageData, page), new PageErrorObserver(pageData, page)));

        return new Resource<>(pageData, null, null, null, 14, null);
    }


    /**
     * Sends takingOrder for the given id and posts the returned appointment and then LOADED; on
     * failure only the state holder changes.
     */
    public final Resource<Appointment> loadAppointment(CompositeDisposable disposable, long id) {
        Intrinsics.checkParameterIsNotNull(disposable, "disposable");
        MutableLiveData appointmentData = new MutableLiveData();
        MutableLiveData networkState = new MutableLiveData();

        networkState.postValue(NetworkState.Companion.getLOADING());

        disposable.add(carWashService
                .takingOrder(id)
                .subscribeOn(Schedulers.io())
                .map(SchedulerProvider.unwrapResponse())
                .subscribe(new AppointmentSuccessObserver(appointmentData, networkState), new AppointmentErrorObserver(networkState)));

        return new Resource<>(appointmentData, networkState, null, null, 12, null);
    }

    /**
     * Stateless mapper shared through INSTANCE; it appends one footer appointment to the end of
     * the list it receives and returns that same list.
     */
    static final class HistoryFooterMapper<T, R> implements Function<T, R> {
        public static final HistoryFooterMapper INSTANCE = new HistoryFooterMapper();

        @Override
        public R apply(T t) {
            return (R) appendFooter((List<Appointment>) t);
        }

        public final List<Appointment> appendFooter(List<Appointment> list) {
            Intrinsics.checkParameterIsNotNull(list, "list");
            Appointment footer = new Appointment();
            footer.setFooter(true);
            // Mutates the input in place; an empty input becomes exactly [footer], which is the
            // case the size == 1 empty check detects.
            list.add(footer);
            return list;
        }
    }

    /**
     * Retry action for completed appointments; it only forwards to the loader it was built with,
     * so each call starts a new subscription.
     */
    static final class HistoryRetryAction extends Lambda<Unit> implements Function0<Unit> {

        private final Function0 original;

        public final void invokeOriginal() {
            this.original.invoke();
        }

        @Override
        public Unit invoke() {
            invokeOriginal();
            return Unit.INSTANCE;
        }

        HistoryRetryAction(Function0 original) {
            super(0);
            this.original = original;
        }
    }

    /**
     * Behaves the same as HistoryFooterMapper and is used for the appointments list.
     */
    static final class AppointmentFooterMapper<T, R> implements Function<T, R> {
        public static final AppointmentFooterMapper INSTANCE = new AppointmentFooterMapper();

        @Override
        public R apply(T t) {
            return (R) appendFooter((List<Appointment>) t);
        }

        public final List<Appointment> appendFooter(List<Appointment> list) {
            Intrinsics.checkParameterIsNotNull(list, "list");
            Appointment footer = new Appointment();
            footer.setFooter(true);
            list.add(footer);
            return list;
        }
    }

    /**
     * Forwards to the appointments loader and, like the history variant, keeps no state besides
     * that loader.
     */
    static final class AppointmentsRetryAction extends Lambda<Unit> implements Function0<Unit> {

        private final Function0 original;

        public final void invokeOriginal() {
            this.original.invoke();
        }

        @Override
        public Unit invoke() {
            invokeOriginal();
            return Unit.INSTANCE;
        }

        AppointmentsRetryAction(Function0 original) {
            super(0);
            this.original = original;
        }
    }

    /**
     * Ignores the emitted value and posts (page, LOADED) for the page it was created with.
     */
    static final class PageSuccessObserver<T> implements Consumer<Object> {
        private final MutableLiveData liveData;
        private final int page;

        @Override
        public final void accept(Object obj) {
            liveData.postValue(TuplesKt.to(page, NetworkState.Companion.getLOADED()));
        }

        PageSuccessObserver(MutableLiveData mutableLiveData, int page) {
            this.liveData = mutableLiveData;
            this.page = page;
        }
    }

    /**
     * Logs the stack trace and posts (page, error) with the throwable's message, keeping the page
     * number so the failure can be matched to its request.
     */
    static final class PageErrorObserver<T> implements Consumer<Throwable> {
        private final MutableLiveData liveData;
        private final int page;

        @Override
        public void accept(Throwable error) {
            onError(error);
        }

        public final void onError(Throwable throwable) {
            throwable.printStackTrace();
            liveData.postValue(TuplesKt.to(page, NetworkState.Companion.error(throwable.getMessage())));
        }

        PageErrorObserver(MutableLiveData mutableLiveData, int page) {
            this.liveData = mutableLiveData;
            this.page = page;
        }
    }

    /**
     * Posts the appointment first and the LOADED state second, into the holders created by
     * loadAppointment.
     */
    static final class AppointmentSuccessObserver<T> implements Consumer<Appointment> {
        private final MutableLiveData appointmentData;
        private final MutableLiveData networkState;

        @Override
        public void accept(Appointment appointment) {
            onAppointmentLoaded(appointment);
        }

        public final void onAppointmentLoaded(Appointment appointment) {
            appointmentData.postValue(appointment);
            networkState.postValue(NetworkState.Companion.getLOADED());
        }

        AppointmentSuccessObserver(MutableLiveData mutableLiveData, MutableLiveData mutableLiveData2) {
            this.appointmentData = mutableLiveData;
            this.networkState = mutableLiveData2;
        }
    }

    /**
     * Logs the throwable and posts an error state; the appointment holder is left as it was.
     */
    static final class AppointmentErrorObserver<T> implements Consumer<Throwable> {
        private final MutableLiveData networkState;

        @Override
        public void accept(Throwable error) {
            onError(error);
        }

        public final void onError(Throwable throwable) {
            throwable.printStackTrace();
            networkState.postValue(NetworkState.Companion.error(throwable.getMessage()));
        }

        AppointmentErrorObserver(MutableLiveData mutableLiveData) {
            this.networkState = mutableLiveData;
        }
    }
}

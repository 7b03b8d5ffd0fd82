/*
 * Keeps the signed-in worker's profile and certification record in step between the car-wash
 * server and two local tables, and exposes the server calls as Resource objects. Most public load
 * methods create a fresh MutableLiveData for the result and one for the NetworkState, and post
 * LOADING at once. They then subscribe the request on the io scheduler inside the caller's
 * CompositeDisposable, and small consumer classes post LOADED with the data, or an error. The
 * server fetches for the user and the auth record delete the table's rows before inserting the new
 * one. loadUserFromDb and loadUserAuthFromDb then emit the first row of each non-empty list.
 * Disposing the caller's CompositeDisposable ends every subscription handed to it here.
 */
package com.sysabex.carwashbusiness.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import io.reactivex.Flowable;

import com.sysabex.carwashbusiness.model.Agent;
import com.sysabex.carwashbusiness.model.Empty;
import com.sysabex.carwashbusiness.model.NetworkState;
import com.sysabex.carwashbusiness.model.QrCode;
import com.sysabex.carwashbusiness.model.Response;
import com.sysabex.carwashbusiness.model.User;
import com.sysabex.carwashbusiness.model.UserAuth;
import com.sysabex.carwashbusiness.model.UserInfo;
import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.persistence.UserAuthDao;
import com.sysabex.carwashbusiness.persistence.UserInfoDao;
import com.sysabex.carwashbusiness.util.SchedulerProvider;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Scoped to the injector component, so callers within it share one API client and one pair of DAOs
 * through this object.
 */
@Singleton
public final class UserRepository {

    private final CarWashApi carWashService;

    private final UserInfoDao userDao;

    private final UserAuthDao userAuthDao;

    /**
     * Called by UserRepositoryFactory with the three injected dependencies.
     */
    @Inject
    public UserRepository(CarWashApi carWashService,
                          UserInfoDao userDao,
                          UserAuthDao userAuthDao) {
        this.carWashService = carWashService;
        this.userDao = userDao;
        this.userAuthDao = userAuthDao;
    }

    /**
     * Feeds one LiveData from two sources: the stored profile and the server copy. Both run on io
     * threads, so this code does not fix which value is posted first. The server copy is written
     * to the table before it is posted. A server failure posts only an error state and leaves data
     * holding whatever the database gave.
     */
    public Resource<UserInfo> loadUserInfo(final CompositeDisposable disposable) {
        final MutableLiveData<UserInfo> data = new MutableLiveData<>();
        final MutableLiveData<NetworkState> networkState = new MutableLiveData<>();

        // 1.初始化更新数据的方法
        networkState.postValue(NetworkState.Companion.getLOADING());
        // The same loader object is run below and handed to the Resource, so the server request
        // can be repeated without touching the database subscription again.
        Function0<Unit> loader = new UserInfoLoader(disposable, data, networkState);

        // 2.先从数据库加载一次
        disposable.add(loadUserFromDb().subscribe((UserInfoConsumer<UserInfo>) new UserInfoConsumer<UserInfo>(data), LogErrorConsumer.INSTANCE));

        // 3.主动向服务器请求最新的数据
        loader.invoke();

        // 4.最新的数据资源准备
        return new Resource<UserInfo>(data, networkState, loader, null, 8, null);
    }


    /**
     * Implements the Kotlin Function0 so the Kotlin-side Resource can hold it. Each invoke adds
     * one more server request to the disposable captured at construction. If that disposable is
     * already disposed, RxJava disposes the new subscription at once and nothing is posted.
     */
    private final class UserInfoLoader implements Function0<Unit> {

        private final CompositeDisposable disposable;

        private final MutableLiveData<UserInfo> data;

        private final MutableLiveData<NetworkState> networkState;

        UserInfoLoader(CompositeDisposable disposable, MutableLiveData<UserInfo> data, MutableLiveData<NetworkState> networkState) {
            this.disposable = disposable;
            this.data = data;
            this.networkState = networkState;
        }

        @Override
        public Unit invoke() {
            loadUser();
            return Unit.INSTANCE;
        }

        private void loadUser() {
            // unwrapResponse reduces the response to its User payload, and the mapper takes the
            // UserInfo out of it. doOnNext stores the value before the subscriber publishes it. A
            // throw in any step, including the save, ends in publishError.
            disposable.add(carWashService.getUser()
                    .subscribeOn(Schedulers.io())
                    .map(SchedulerProvider.unwrapResponse())
                    .map((Function) (UserToUserInfoMapper.INSTANCE))
                    .doOnNext( new Consumer() {
                        @Override
                        public void accept(Object o) {
                            saveUserInfo((UserInfo) o);
                        }

                        private void saveUserInfo(UserInfo it) {
                            // Deleting first keeps a single row, so the first row that
                            // loadUserFromDb reads is this user.
                            userDao.deleteAll();
                            userDao.insert(it);
                        }
                    }).subscribe( new Consumer() {
                        @Override
                        public void accept(Object o) {
                            publishUser((UserInfo) o);
                        }

                        private void publishUser(UserInfo it) {
                            networkState.postValue(NetworkState.Companion.getLOADED());
                            data.postValue(it);
                        }
                    }, (Consumer) new Consumer() {
                        @Override
                        public void accept(Object o) {
                            publishError((Throwable) o);
                        }

                        private void publishError(Throwable err) {
                            // getMessage() may be null and is passed on unchanged to
                            // NetworkState.error.
                            err.printStackTrace();
                            networkState.postValue(NetworkState.Companion.error(err.getMessage()));
                        }
                    }));
        }
    }

    /**
     * One-shot fetch with no database copy and no reload action (the loader slot is null).
     * unwrapPage reduces the paged response to the List<Agent> that AgentsConsumer posts.
     */
    public Resource<List<Agent>> loadAgents(final CompositeDisposable disposable) {
        final MutableLiveData<List<Agent>> agents = new MutableLiveData<>();
        final MutableLiveData<NetworkState> networkState = new MutableLiveData<>();

        networkState.postValue(NetworkState.Companion.getLOADING());
        disposable.add(CarWashApi.CarWashApiDefaults.fetchAgentList(carWashService, 0, 0, null, null, null, 31, null)
                .subscribeOn(Schedulers.io())
                .map(SchedulerProvider.unwrapPage())
                .subscribe( new AgentsConsumer(networkState, agents), new AgentsErrorConsumer(networkState)));
        return (new Resource(agents, networkState, null, null, 12, null));
    }

    /**
     * The request is picked by workingType: "1" calls setWorking, "2" calls goOffWork, and any
     * other value calls setWorking. A null workingType makes the String switch throw
     * NullPointerException after LOADING has already been posted.
     */
    public Resource<String> switchWorkingType(final CompositeDisposable disposable, final String workingType) {
        final MutableLiveData<String> result = new MutableLiveData<>();
        final MutableLiveData<NetworkState> networkState = new MutableLiveData<>();

        networkState.postValue(NetworkState.Companion.getLOADING());
        Flowable<Response<Object>> request = null;
        switch (workingType) {
            case "1":
                request = carWashService.setWorking();
                break;
            case "2":
                request = carWashService.goOffWork();
                break;
            default:
                request = carWashService.setWorking();
                break;
        }
        // The raw Response is not unwrapped, so a non-zero status arrives as a value for
        // WorkingTypeConsumer to sort out. Only transport or stream failures reach
        // WorkingTypeErrorConsumer.
        disposable.add(request.subscribeOn(Schedulers.io())
                .subscribe(new WorkingTypeConsumer(networkState, result, workingType), (Consumer) (new WorkingTypeErrorConsumer(networkState))));
        return new Resource(result, networkState, null, null, 12, null);
    }

    public Resource<Pair<NetworkState, String>> loadAuthStatus(final CompositeDisposable disposable) {
        MutableLiveData result = new MutableLiveData();
        MutableLiveData networkState = new MutableLiveData();

        networkState.postValue(NetworkState.Companion.getLOADING());
        // Seeds the result before any answer, so observers first see (LOADING, "-4"). A status-0
        // answer replaces it with (LOADED, the record's status). Through fetchUserAuth, the same
        // answer is also stored in the auth table.
        result.postValue(new Pair<>(NetworkState.Companion.getLOADING(), "-4"));
        disposable.add(fetchUserAuth().subscribe( new UserAuthConsumer(networkState, result), new UserAuthErrorConsumer(networkState)));
        return new Resource<>(result, networkState, null, null, 12, null);
    }

    public void refreshUser(final CompositeDisposable disposable) {
        // Only sends registerDeviceToken. The response and any error are both discarded, so the
        // caller gets no result back.
        disposable.add(carWashService.registerDeviceToken().subscribeOn(Schedulers.io()).subscribe(IgnoreResponseConsumer.INSTANCE, IgnoreErrorConsumer.INSTANCE));
    }

    /**
     * Ends the session on the server and then drops the stored user and auth record, whatever the
     * server answered; the caller clears the token.
     */
    public Flowable<Response<Empty>> logout() {
        // doOnTerminate runs after either completion or error, on the io thread. If the
        // subscription is disposed before either happens, the local rows stay.
        return carWashService.logout()
                .subscribeOn(Schedulers.io())
                .doOnTerminate(() -> {
                    userDao.deleteAll();
                    userAuthDao.deleteAll();
                });
    }

    public void updateLocation(final CompositeDisposable disposable, final double latitude, final double longitude) {
        // updatePosition takes longitude first, so the two arguments are swapped relative to this
        // method's signature. Successes are ignored and failures only print a stack trace.
        disposable.add(carWashService.updatePosition(longitude, latitude).subscribeOn(Schedulers.io()).subscribe(IgnoreEmptyResponseConsumer.INSTANCE, LogStackTraceConsumer.INSTANCE));
    }

    /**
     * Nothing is stored until a caller subscribes. The full Response is returned so the caller can
     * read its status and message.
     */
    public Flowable<Response<User>> fetchUser() {
        Flowable<Response<User>> request = carWashService.getUser()
                .subscribeOn(Schedulers.io())
                .doOnNext((Consumer) new Consumer() {
                    @Override
                    public void accept(Object o) {
                        handleUserResponse((Response<User>) o);
                    }

                    private void handleUserResponse(Response<User> res) {
                        // Only status 0 touches the table. Any other status leaves the stored user
                        // as it was.
                        if (res.getStatu() == 0) {
                            userDao.deleteAll();
                            userDao.insert(res.getData().getUser());
                        }
                    }
                });
        return request;
    }

    /**
     * Shared by loadAuthStatus and getUserAuths. Like fetchUser, it writes the table only for
     * status 0 and only once subscribed.
     */
    public Flowable<Response<UserAuth>> fetchUserAuth() {
        Flowable<Response<UserAuth>> request = carWashService.getCurrentUserAuth()
                .subscribeOn(Schedulers.io())
                .doOnNext((Consumer) new Consumer() {
                    @Override
                    public void accept(Object o) {
                        handleUserAuthResponse((Response<UserAuth>) o);
                    }
                    private void handleUserAuthResponse(Response<UserAuth> res) {
                        if (res.getStatu() == 0) {
                            UserAuth auth = res.getData();
                            // setSms mutates the record inside the Response. The stored row and
                            // every downstream subscriber both see the field as an empty string.
                            auth.setSms("");
                            userAuthDao.deleteAll();
                            userAuthDao.insert(auth);
                        }
                    }
                });
        return request;
    }

    /**
     * A null user is ignored. This path deletes before inserting, so the table keeps a single
     * user, which loadUserFromDb returns.
     */
    public final void saveUser(UserInfo user) {
        if (user != null) {
            userDao.deleteAll();
            userDao.insert(user);
        }
    }

    public final LiveData<UserInfo> getUserLiveData() {
        // Reads only the local table and never starts a server request.
        return userDao.loadLive();
    }

    /**
     * The stored auth records, following the table while observed; once active, the record is
     * also fetched from the server, which stores it in the table.
     */
    public final LiveData<List<UserAuth>> getUserAuths() {
        // Each call builds a separate LiveData with its own subscriptions. Every move to active
        // opens a new table subscription and a new server fetch.
        return new LiveData<List<UserAuth>>() {
            private final CompositeDisposable subscriptions = new CompositeDisposable();

            @Override
            protected void onActive() {
                subscriptions.add(userAuthDao.loadAll().subscribeOn(Schedulers.io())
                        .subscribe(this::postValue, LogErrorConsumer.INSTANCE));
                // The response value is dropped here. The lasting effect is fetchUserAuth writing
                // the record into the auth table.
                subscriptions.add(fetchUserAuth().subscribe(IgnoreResponseConsumer.INSTANCE, LogErrorConsumer.INSTANCE));
            }

            @Override
            protected void onInactive() {
                // clear() rather than dispose() keeps the container usable. After dispose(), the
                // adds made on the next onActive would be disposed at once.
                subscriptions.clear();
            }
        };
    }

    /**
     * The QR codes the worker can invite with.
     */
    public Resource<List<QrCode>> loadQrCodes(final CompositeDisposable disposable) {
        // Builds the request with unwrapResponse reducing it to the list, and passes it with the
        // disposable to OrderRepository.request, which makes the Resource.
        return OrderRepository.request(disposable, carWashService.getQrCodeList().map(SchedulerProvider.<List<QrCode>>unwrapResponse()));
    }

    public final Flowable<UserInfo> loadUserFromDb() {
        // Empty lists are dropped, so no value is emitted until the table has at least one row.
        // Each non-empty list then yields only its first row.
        Flowable<UserInfo> userFlowable = userDao.loadAll()
                .filter((Predicate) NonEmptyUserInfoFilter.INSTANCE)
                .map((Function) FirstUserInfoMapper.INSTANCE)
                .subscribeOn(Schedulers.io());
        return userFlowable;
    }

    public final Flowable<UserAuth> loadUserAuthFromDb() {
        // Same shape as loadUserFromDb, applied to the auth table.
        Flowable<UserAuth> userAuthFlowable = userAuthDao.loadAll()
                .filter((Predicate) NonEmptyUserAuthFilter.INSTANCE)
                .map((Function) FirstUserAuthMapper.INSTANCE)
                .subscribeOn(Schedulers.io());
        return userAuthFlowable;
    }


    /**
     * Turns the server's answer to a working-state change into the value posted to result. It is
     * created with the workingType that chose the request.
     */
    private final class WorkingTypeConsumer<T> implements Consumer {
        final MutableLiveData result;
        final String workingType;
        final MutableLiveData networkState;

         @Override
        public void accept(Object o) {
             onResponse((Response<Object>) o);
        }

        public final void onResponse(Response r) {
            // A non-zero status whose message contains the marker text is reported as LOADED with
            // result "3". Any other non-zero status becomes an error state carrying the server
            // message, and result is left alone.
            if (r.getStatu() != 0) {
                if (r.getMsg().contains("未认证")) {
                    this.networkState.postValue(NetworkState.Companion.getLOADED());
                    this.result.postValue("3");
                } else {
                    MutableLiveData state = this.networkState;
                    String message = r.getMsg();
                    state.postValue(NetworkState.Companion.error(message));
                }
            } else {
                this.networkState.postValue(NetworkState.Companion.getLOADED());
                MutableLiveData target = this.result;
                String type = this.workingType;
                String nextType = null;
                // The result is the type to switch to next: a status-0 answer to "1" posts "2", to
                // "2" posts "1", and to any other value posts "1".
                switch(type) {
                    case "1":
                        nextType = "2";
                        break;
                    case "2":
                        nextType = "1";
                        break;
                    default:
                        nextType = "1";
                }

                target.postValue(nextType);
            }

        }

        WorkingTypeConsumer(MutableLiveData networkState, MutableLiveData result, String workingType) {
            this.networkState = networkState;
            this.result = result;
            this.workingType = workingType;
        }
    }

    private final class WorkingTypeErrorConsumer<T> implements Consumer {
        final MutableLiveData networkState;

        @Override
        public void accept(Object o) {
            onError((Throwable) o);
        }

        /**
         * Prints the stack trace, posts the message as an error state, and leaves result
         * unchanged.
         */
        public final void onError(Throwable err) {
            err.printStackTrace();
            networkState.postValue(NetworkState.Companion.error(err.getMessage()));
        }

        WorkingTypeErrorConsumer(MutableLiveData networkState) {

            this.networkState = networkState;
        }
    }

    private final class AgentsConsumer<T> implements Consumer {
        private final MutableLiveData networkState;

        private final MutableLiveData agents;


        @Override
        public void accept(Object o) {
            onAgents((List<Agent>) o);
        }

        /**
         * Posts LOADED before the list. The list is passed through as received, including when it
         * is empty.
         */
        public final void onAgents(List<Agent> it) {
            networkState.postValue(NetworkState.Companion.getLOADED());
            agents.postValue(it);
        }

        AgentsConsumer(MutableLiveData networkState, MutableLiveData agents) {
            this.networkState = networkState;
            this.agents = agents;
        }
    }

    /**
     * 获取代理人失败的反馈
     */
    private final class AgentsErrorConsumer<T> implements Consumer {
        private final MutableLiveData networkState;

        @Override
        public void accept(Object o) {
            onError((Throwable) o);
        }

        /**
         * Unlike the other error consumers here, it posts the error state without printing a stack
         * trace.
         */
        public final void onError(Throwable it) {
            networkState.postValue(NetworkState.Companion.error(it.getMessage()));
        }

        public AgentsErrorConsumer(MutableLiveData networkState) {
            this.networkState = networkState;
        }
    }

    /**
     * 数据库数据加载完成的反馈
     */
    private final class UserInfoConsumer<T> implements Consumer {
        private final MutableLiveData data;

        @Override
        public void accept(Object o) {
            onUserInfo((UserInfo) o);
        }

        /**
         * Posts the stored profile into the same LiveData the server path in loadUserInfo writes
         * to.
         */
        public final void onUserInfo(UserInfo it) {
            data.postValue(it);
        }

        public UserInfoConsumer(MutableLiveData data) {
            this.data = data;
        }


    }

    /**
     * 数据库数据加载失败的反馈
     */
    private static final class LogErrorConsumer<T> implements Consumer {
        /**
         * Stateless shared instance, used as the error handler for the database streams and for
         * the auth fetch in getUserAuths. It only prints the stack trace.
         */
        public static final LogErrorConsumer INSTANCE = new LogErrorConsumer();

        @Override
        public void accept(Object o) {
            logError((Throwable) o);
        }

        public final void logError(Throwable err) {
            err.printStackTrace();
        }

    }


    /**
     * 将用户信息从 User 转化成 UserInfo
     */
    private static final class UserToUserInfoMapper<T, R> implements Function {
        public static final UserToUserInfoMapper INSTANCE = new UserToUserInfoMapper();

        @Override
        public Object apply(Object o) {
            return toUserInfo((User)o);
        }

        /**
         * Returns the UserInfo nested in the unwrapped User payload. This is the value that
         * loadUserInfo saves and posts.
         */
        public final UserInfo toUserInfo(User it) {
            return it.getUser();
        }

    }


    /**
     * Posts LOADED first, then acts on the status. For -1, NetworkState is overwritten with an
     * error and result keeps its last pair. For 0, result becomes (LOADED, the record's status).
     * For -2 or -4, result becomes (LOADED, "-4"). Any other status leaves result unchanged.
     */
    private static final class UserAuthConsumer<T> implements Consumer {
        final MutableLiveData result;
        final MutableLiveData networkState;

        @Override
        public void accept(Object o) {
            onAuthResponse((Response<UserAuth>)o);
        }

        public final void onAuthResponse(Response res) {
            networkState.postValue(NetworkState.Companion.getLOADED());
            switch(res.getStatu()) {
                case -1:
                    networkState.postValue(NetworkState.Companion.error(res.getMsg()));
                    break;
                case 0:
                    result.postValue(new Pair<>(NetworkState.Companion.getLOADED(), ((UserAuth)res.getData()).getStatus()));
                    break;
                case -4:
                case -2:
                    result.postValue(new Pair<>(NetworkState.Companion.getLOADED(), "-4"));
            }

        }

        UserAuthConsumer(MutableLiveData networkState, MutableLiveData result) {

            this.networkState = networkState;
            this.result = result;
        }
    }

    private static final class UserAuthErrorConsumer<T> implements Consumer {
        final MutableLiveData networkState;


        @Override
        public void accept(Object o) {
            onError((Throwable)o);
        }

        /**
         * Transport or stream failures end here. result keeps the (LOADING, "-4") seed from
         * loadAuthStatus.
         */
        public final void onError(Throwable err) {
            err.printStackTrace();
            networkState.postValue(NetworkState.Companion.error(err.getMessage()));
        }

        UserAuthErrorConsumer(MutableLiveData networkState) {
            this.networkState = networkState;
        }
    }

    /***
     *  用户信息 过滤
     */
    private static final class NonEmptyUserInfoFilter<T> implements Predicate {
        public static final NonEmptyUserInfoFilter INSTANCE = new NonEmptyUserInfoFilter();

        @Override
        public boolean test(Object o) {
            return hasUsers((List<UserInfo>) o);
        }

        /**
         * Keeps only non-empty lists, so FirstUserInfoMapper always receives at least one element.
         */
        public final boolean hasUsers(List<UserInfo> it) {
            return !it.isEmpty();
        }

    }

    /***
     *  用户信息 获取第一个
     */
    private static final class FirstUserInfoMapper<T, R> implements Function {
        public static final FirstUserInfoMapper INSTANCE = new FirstUserInfoMapper();

        @Override
        public Object apply(Object o) {
            return firstUser((List<UserInfo>) o);
        }

        /**
         * get(0) relies on NonEmptyUserInfoFilter running first. On an empty list it would throw
         * IndexOutOfBoundsException.
         */
        public final UserInfo firstUser(List<UserInfo> list) {
            UserInfo first = list.get(0);
            return first;
        }

    }

    private static final class NonEmptyUserAuthFilter<T> implements Predicate {
        public static final NonEmptyUserAuthFilter INSTANCE = new NonEmptyUserAuthFilter();

        @Override
        public boolean test(Object o) {
            return hasUserAuths((List<UserAuth>) o);
        }

        /**
         * Same rule as NonEmptyUserInfoFilter, applied to the auth rows.
         */
        public final boolean hasUserAuths(List<UserAuth> it) {
            return !it.isEmpty();
        }

    }

    private static final class FirstUserAuthMapper<T, R> implements Function {
        public static final FirstUserAuthMapper INSTANCE = new FirstUserAuthMapper();

        @Override
        public Object apply(Object o) {
            return firstUserAuth((List<UserAuth>) o);
        }

        /**
         * Depends on NonEmptyUserAuthFilter having run first, for the same reason as
         * FirstUserInfoMapper.
         */
        public final UserAuth firstUserAuth(List<UserAuth> list) {
            UserAuth first = (UserAuth) list.get(0);
            return first;
        }

    }

    private static final class IgnoreResponseConsumer<T> implements Consumer {
        /**
         * Stateless shared instance that drops the response value. It is used where only a side
         * effect of the stream matters.
         */
        public static final IgnoreResponseConsumer INSTANCE = new IgnoreResponseConsumer();

        @Override
        public void accept(Object o) {
            ignoreResponse((Response<Empty>) o);
        }

        public final void ignoreResponse(Response res) {
        }

    }

    private static final class IgnoreErrorConsumer<T> implements Consumer {
        /**
         * Drops the error without logging, so a failed registerDeviceToken leaves no trace.
         */
        public static final IgnoreErrorConsumer INSTANCE = new IgnoreErrorConsumer();

        @Override
        public void accept(Object o) {
            ignoreError((Throwable) o);
        }

        public final void ignoreError(Throwable it) {
        }

    }

    private static final class IgnoreEmptyResponseConsumer<T> implements Consumer {
        public static final IgnoreEmptyResponseConsumer INSTANCE = new IgnoreEmptyResponseConsumer();

        @Override
        public void accept(Object o) {
            ignoreEmptyResponse((Response<Empty>) o);
        }

        public final void ignoreEmptyResponse(Response res) {
        }

    }

    private static final class LogStackTraceConsumer<T> implements Consumer {
        /**
         * Used by updateLocation. Failures are printed and nothing else happens.
         */
        public static final LogStackTraceConsumer INSTANCE = new LogStackTraceConsumer();

        @Override
        public void accept(Object o) {
            logStackTrace((Throwable)o);
        }

        public final void logStackTrace(Throwable err) {
            err.printStackTrace();
        }

    }

}

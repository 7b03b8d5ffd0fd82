/*
 * Sets up the application's shared services once, when the process starts, and hands them to
 * screens. onCreate opens the default preferences, builds the HTTP API and the Room database, and
 * creates one instance of each repository. It then fills three maps keyed by class: view model
 * providers for ViewModelFactory, and per-class injectors for activities and for support
 * fragments. The two dispatching injectors are built from those maps. The Injection callbacks then
 * call AndroidInjection or AndroidSupportInjection as screens are created, and those calls come
 * back through activityInjector() and supportFragmentInjector(). The getters expose the same
 * instances and return null until onCreate has run.
 */
package com.sysabex.carwashbusiness;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.ViewModel;
import android.arch.persistence.room.Room;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.zxy.tiny.Tiny;
import com.sysabex.carwashbusiness.di.BaseActivityModule;
import com.sysabex.carwashbusiness.di.BindingMarker;
import com.sysabex.carwashbusiness.di.CarWashProcessModule;
import com.sysabex.carwashbusiness.di.ClientCommentModule;
import com.sysabex.carwashbusiness.di.ContactModule;
import com.sysabex.carwashbusiness.di.DispatchRecordModule;
import com.sysabex.carwashbusiness.di.GuildModule;
import com.sysabex.carwashbusiness.di.HomeRootModule;
import com.sysabex.carwashbusiness.di.InviteCodeModule;
import com.sysabex.carwashbusiness.di.MaterialApplyHistoryModule;
import com.sysabex.carwashbusiness.di.MaterialApplyModule;
import com.sysabex.carwashbusiness.di.MaterialDetailsModule;
import com.sysabex.carwashbusiness.di.MaterialSpecSelectorModule;
import com.sysabex.carwashbusiness.di.MyPromotionModule;
import com.sysabex.carwashbusiness.di.OrderModule;
import com.sysabex.carwashbusiness.di.SettingModule;
import com.sysabex.carwashbusiness.di.UserEditModule;
import com.sysabex.carwashbusiness.di.UserModule;
import com.sysabex.carwashbusiness.di.ViewModelFactory;
import com.sysabex.carwashbusiness.network.CarWashApi;
import com.sysabex.carwashbusiness.persistence.CarWashDatabase;
import com.sysabex.carwashbusiness.repository.AppointmentDetailRepository;
import com.sysabex.carwashbusiness.repository.AppointmentDetailRepositoryFactory;
import com.sysabex.carwashbusiness.repository.AppointmentRepository;
import com.sysabex.carwashbusiness.repository.AppointmentRepositoryFactory;
import com.sysabex.carwashbusiness.repository.AuthRepository;
import com.sysabex.carwashbusiness.repository.AuthRepositoryFactory;
import com.sysabex.carwashbusiness.repository.BankCardRepository;
import com.sysabex.carwashbusiness.repository.BankCardRepositoryFactory;
import com.sysabex.carwashbusiness.repository.ContactRepository;
import com.sysabex.carwashbusiness.repository.ContactRepositoryFactory;
import com.sysabex.carwashbusiness.repository.IncomeRepository;
import com.sysabex.carwashbusiness.repository.IncomeRepositoryFactory;
import com.sysabex.carwashbusiness.repository.MaterialRepository;
import com.sysabex.carwashbusiness.repository.MaterialRepositoryFactory;
import com.sysabex.carwashbusiness.repository.PagingSourceFactory;
import com.sysabex.carwashbusiness.repository.PictureUploader;
import com.sysabex.carwashbusiness.repository.UserRepository;
import com.sysabex.carwashbusiness.repository.UserRepositoryFactory;
import com.sysabex.carwashbusiness.repository.WashPictureRepository;
import com.sysabex.carwashbusiness.repository.WashPictureRepositoryFactory;
import com.sysabex.carwashbusiness.ui.SplashActivity;
import com.sysabex.carwashbusiness.ui.SplashActivityInjector;
import com.sysabex.carwashbusiness.ui.home.AcceptOrderFragmentInjector;
import com.sysabex.carwashbusiness.ui.home.AcceptOrderListViewModel;
import com.sysabex.carwashbusiness.ui.home.AcceptOrderListViewModelFactory;
import com.sysabex.carwashbusiness.ui.home.AppointmentDispatchActivity;
import com.sysabex.carwashbusiness.ui.home.AppointmentDispatchInjector;
import com.sysabex.carwashbusiness.ui.home.DispatchRecordListFragment;
import com.sysabex.carwashbusiness.ui.home.DispatchRecordListFragmentInjector;
import com.sysabex.carwashbusiness.ui.home.DispatchRecordListViewModel;
import com.sysabex.carwashbusiness.ui.home.DispatchRecordListViewModelFactory;
import com.sysabex.carwashbusiness.ui.home.DispatchViewModel;
import com.sysabex.carwashbusiness.ui.home.DispatchViewModelFactory;
import com.sysabex.carwashbusiness.ui.home.GuildActivity;
import com.sysabex.carwashbusiness.ui.home.HomeRootActivity;
import com.sysabex.carwashbusiness.ui.home.HomeRootActivityInjector;
import com.sysabex.carwashbusiness.ui.home.HomeRootViewModel;
import com.sysabex.carwashbusiness.ui.home.HomeRootViewModelFactory;
import com.sysabex.carwashbusiness.ui.live.VideoListActivity;
import com.sysabex.carwashbusiness.ui.live.VideoListActivityMembersInjector;
import com.sysabex.carwashbusiness.ui.live.VideoListFragment;
import com.sysabex.carwashbusiness.ui.live.VideoListFragmentMembersInjector;
import com.sysabex.carwashbusiness.ui.live.VideoListViewModel;
import com.sysabex.carwashbusiness.ui.live.VideoListViewModel_Factory;
import com.sysabex.carwashbusiness.ui.material.MaterialApplyActivity;
import com.sysabex.carwashbusiness.ui.material.MaterialApplyActivityInjector;
import com.sysabex.carwashbusiness.ui.material.MaterialApplyViewModel;
import com.sysabex.carwashbusiness.ui.material.MaterialApplyViewModelFactory;
import com.sysabex.carwashbusiness.ui.material.MaterialSpecSelectorActivity;
import com.sysabex.carwashbusiness.ui.material.MaterialSpecSelectorActivityInjector;
import com.sysabex.carwashbusiness.ui.material.MaterialSpecSelectorViewModel;
import com.sysabex.carwashbusiness.ui.material.MaterialSpecSelectorViewModelFactory;
import com.sysabex.carwashbusiness.ui.material.history.MaterialApplyHistoryActivity;
import com.sysabex.carwashbusiness.ui.material.history.MaterialApplyHistoryActivityInjector;
import com.sysabex.carwashbusiness.ui.material.history.MaterialApplyHistoryFragment;
import com.sysabex.carwashbusiness.ui.material.history.MaterialApplyHistoryFragmentInjector;
import com.sysabex.carwashbusiness.ui.material.history.MaterialApplyHistoryViewModel;
import com.sysabex.carwashbusiness.ui.material.history.MaterialApplyHistoryViewModelFactory;
import com.sysabex.carwashbusiness.ui.material.mine.MaterialDetailsActivity;
import com.sysabex.carwashbusiness.ui.material.mine.MaterialDetailsViewModel;
import com.sysabex.carwashbusiness.ui.material.mine.MaterialDetailsViewModelFactory;
import com.sysabex.carwashbusiness.ui.user.UserActivity;
import com.sysabex.carwashbusiness.ui.user.UserActivityInjector;
import com.sysabex.carwashbusiness.ui.user.UserViewModel;
import com.sysabex.carwashbusiness.ui.user.UserViewModelFactory;
import com.sysabex.carwashbusiness.ui.user.clientcomment.ClientCommentActivity;
import com.sysabex.carwashbusiness.ui.user.clientcomment.ClientCommentActivityInjector;
import com.sysabex.carwashbusiness.ui.user.clientcomment.ClientCommentViewModel;
import com.sysabex.carwashbusiness.ui.user.clientcomment.ClientCommentViewModelFactory;
import com.sysabex.carwashbusiness.ui.user.edit.UserEditActivity;
import com.sysabex.carwashbusiness.ui.user.edit.UserEditActivityMembersInjector;
import com.sysabex.carwashbusiness.ui.user.edit.UserEditViewModel;
import com.sysabex.carwashbusiness.ui.user.edit.UserEditViewModelFactory;
import com.sysabex.carwashbusiness.ui.user.invitecode.InviteCodeActivity;
import com.sysabex.carwashbusiness.ui.user.invitecode.InviteCodeActivityInjector;
import com.sysabex.carwashbusiness.ui.user.invitecode.InviteCodeViewModel;
import com.sysabex.carwashbusiness.ui.user.invitecode.InviteCodeViewModel_Factory;
import com.sysabex.carwashbusiness.ui.user.invitecode.MyPromotionActivity;
import com.sysabex.carwashbusiness.ui.user.invitecode.MyPromotionActivityInjector;
import com.sysabex.carwashbusiness.ui.user.invitecode.MyPromotionViewModel;
import com.sysabex.carwashbusiness.ui.user.invitecode.MyPromotionViewModel_Factory;
import com.sysabex.carwashbusiness.ui.user.setting.ContactActivity;
import com.sysabex.carwashbusiness.ui.user.setting.ContactViewModel;
import com.sysabex.carwashbusiness.ui.user.setting.SettingActivity;
import com.sysabex.carwashbusiness.ui.wash.WashProcessActivity;
import com.sysabex.carwashbusiness.ui.wash.WashProcessActivityInjector;
import com.sysabex.carwashbusiness.ui.wash.WashProcessViewModel;
import com.sysabex.carwashbusiness.ui.wash.WashProcessViewModelFactory;
import com.sysabex.carwashbusiness.ui.wash.accept.AcceptOrderFragment;
import com.sysabex.carwashbusiness.ui.wash.accept.TransferOrderFragment;
import com.sysabex.carwashbusiness.ui.wash.accept.TransferOrderFragmentInjector;
import com.sysabex.carwashbusiness.ui.wash.accept.TransferOrderViewModel;
import com.sysabex.carwashbusiness.ui.wash.accept.TransferOrderViewModelFactory;
import com.sysabex.carwashbusiness.ui.wash.accept.WashOrderActivity;
import com.sysabex.carwashbusiness.ui.wash.accept.WashOrderActivityInjector;
import com.sysabex.carwashbusiness.ui.wash.accept.WashOrderFragmentInjector;
import com.sysabex.carwashbusiness.ui.wash.accept.WashOrderViewModel;
import com.sysabex.carwashbusiness.ui.wash.accept.WashOrderViewModelFactory;
import com.sysabex.carwashbusiness.ui.wash.comment.CommentActivityInjector;
import com.sysabex.carwashbusiness.ui.wash.comment.CommentDialogFragment;
import com.sysabex.carwashbusiness.ui.wash.comment.CommentViewModel;
import com.sysabex.carwashbusiness.ui.wash.comment.CommentViewModelFactory;
import com.sysabex.carwashbusiness.ui.wash.dipatchrecord.DispatchRecordActivity;
import com.sysabex.carwashbusiness.ui.wash.dipatchrecord.DispatchRecordActivityInjector;
import com.sysabex.carwashbusiness.ui.wash.dipatchrecord.DispatchRecordViewModel;
import com.sysabex.carwashbusiness.ui.wash.dipatchrecord.DispatchRecordViewModelFactory;
import com.sysabex.carwashbusiness.ui.wash.order.OrderActivity;
import com.sysabex.carwashbusiness.ui.wash.order.OrderActivityInjector;
import com.sysabex.carwashbusiness.ui.wash.order.OrderListFragment;
import com.sysabex.carwashbusiness.ui.wash.order.OrderListFragmentInjector;
import com.sysabex.carwashbusiness.ui.wash.order.OrderViewModel;
import com.sysabex.carwashbusiness.ui.wash.order.OrderViewModelFactory;
import com.sysabex.carwashbusiness.ui.wash.process.CarWashProcessActivity;
import com.sysabex.carwashbusiness.ui.wash.process.CarWashProcessActivityMembersInjector;
import com.sysabex.carwashbusiness.ui.wash.process.CarWashProcessViewModel;
import com.sysabex.carwashbusiness.ui.wash.process.CarWashProcessViewModelFactory;
import com.sysabex.carwashbusiness.ui.wash.process.CompleteWashFragment;
import com.sysabex.carwashbusiness.ui.wash.process.CompleteWashFragmentMembersInjector;
import com.sysabex.carwashbusiness.ui.wash.process.FragmentInjector;
import com.sysabex.carwashbusiness.ui.wash.process.WashProcessFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.HasActivityInjector;
import dagger.android.support.AndroidSupportInjection;
import dagger.android.support.HasSupportFragmentInjector;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the object graph by hand (no annotation processing runs) and injects every
 * BindingMarker activity and fragment before its onCreate body runs.
 */
public class CarWashApplication extends Application implements HasActivityInjector, HasSupportFragmentInjector {

    /**
     * Keys are concrete activity classes. The dispatching injector looks up an activity's exact
     * runtime class, so a subclass of a registered activity needs its own entry. A second put for
     * the same class replaces the first.
     */
    private final Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>> activityInjectors = new HashMap<>();
    /**
     * Same scheme for support fragments. The two classes named AcceptOrderFragment, one in
     * ui.wash.accept and one in ui.home, are different keys, and each has its own injector.
     */
    private final Map<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>> fragmentInjectors = new HashMap<>();
    /**
     * Maps a view model class to a provider of new or reused instances. The register methods fill
     * it after viewModelFactory has been constructed from this same map object.
     */
    private final Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModels = new HashMap<>();

    /**
     * Both dispatching injectors stay null until the end of onCreate. The injector lambdas
     * registered earlier read these fields when they run, not when they are registered, so they
     * see the built instances.
     */
    private DispatchingAndroidInjector<Activity> activityInjector;
    /**
     * Handed to activities whose hosted fragments need injection, and returned by
     * supportFragmentInjector().
     */
    private DispatchingAndroidInjector<Fragment> fragmentInjector;

    /**
     * The network interceptor reads the "token" key from this object on every request. Several
     * activities and fragments receive this same instance.
     */
    private SharedPreferences preferences;
    private CarWashApi api;
    /**
     * The database's DAO getters are passed to repository factories as method references, so each
     * DAO is fetched only when a factory asks for it.
     */
    private CarWashDatabase database;
    /**
     * One factory serves every screen that receives it. It resolves a requested view model class
     * through the viewModels map.
     */
    private ViewModelFactory viewModelFactory;

    /**
     * Each repository is created once in onCreate and shared by every view model and screen that
     * receives it. The view model providers read these fields at call time.
     */
    private UserRepository userRepository;
    private AppointmentRepository appointmentRepository;
    private AppointmentDetailRepository appointmentDetailRepository;
    private AuthRepository authRepository;
    private BankCardRepository bankCardRepository;
    private ContactRepository contactRepository;
    private IncomeRepository incomeRepository;
    private MaterialRepository materialRepository;
    private PictureUploader pictureUploader;
    private WashPictureRepository washPictureRepository;

    @Override
    public void onCreate() {
        super.onCreate();
        // Tiny is initialised with the application before any screen can use it.
        Tiny.getInstance().init(this);
        // Installs the app's handler for incoming push messages on the shared push agent for this
        // context.
        PushAgent.getInstance(this).setMessageHandler(new PushMessageHandler());
        // Assigned before the API is built. The interceptor in createApi reads this field on each
        // request, so it must never be null once requests can run.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Retrofit's baseUrl rejects a URL whose path does not end in "/", so the string resource
        // must keep that form or startup fails here.
        api = createApi(getString(R.string.api_base_url));
        // When the schema version changes and no migration exists, Room drops and recreates the
        // tables in "carwash.db" instead of failing. Cached local rows are lost in that case.
        // build() does not open the file; Room opens it on first use.
        database = Room.databaseBuilder(this, CarWashDatabase.class, "carwash.db")
                .fallbackToDestructiveMigration()
                .build();

        // Reads the api field on each get(). The repository factories below all share this one
        // provider.
        Provider<CarWashApi> apiProvider = () -> api;
        // Each factory is created and at once asked for its instance with get(), so each
        // repository exists once for the application's life. The casts narrow the factory result
        // to the field's type, and a different runtime type would throw ClassCastException at
        // startup.
        userRepository = (UserRepository) UserRepositoryFactory.create(apiProvider, database::getUserDao, database::getUserAuthDao).get();
        appointmentRepository = AppointmentRepositoryFactory.create(apiProvider).get();
        appointmentDetailRepository = (AppointmentDetailRepository) AppointmentDetailRepositoryFactory.create(apiProvider).get();
        authRepository = AuthRepositoryFactory.create(apiProvider).get();
        bankCardRepository = (BankCardRepository) BankCardRepositoryFactory.create(apiProvider, database::getBankCardDao).get();
        contactRepository = (ContactRepository) ContactRepositoryFactory.create(apiProvider, database::getContactDao).get();
        incomeRepository = (IncomeRepository) IncomeRepositoryFactory.create(apiProvider).get();
        materialRepository = (MaterialRepository) MaterialRepositoryFactory.create(apiProvider).get();
        // The pictureUploader field is filled from this factory's result through the same
        // cast-and-store pattern.
        pictureUploader = (PictureUploader) PagingSourceFactory.create(apiProvider).get();
        washPictureRepository = (WashPictureRepository) WashPictureRepositoryFactory.create(apiProvider).get();

        // The factory is constructed first, and the register calls below then add entries to the
        // same viewModels map object that is passed here.
        viewModelFactory = new ViewModelFactory(viewModels);
        // These calls only conflict where two of them put the same key, and then the later call
        // wins. registerOtherVersionScreens reads api directly while registering, so it relies on
        // api having been assigned above.
        registerWashScreens();
        registerOrderScreens();
        registerAccountScreens();
        registerMoneyScreens();
        registerServiceScreens();
        registerHomeScreens();
        registerOtherVersionScreens();
        // Built after every register call, so both maps hold all their entries when wrapped. An
        // instance whose class has no entry makes inject throw IllegalArgumentException.
        activityInjector = DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(activityInjectors);
        fragmentInjector = DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(fragmentInjectors);
        // Registered last, once the graph is complete. Activities are created only after
        // Application.onCreate returns, so each one passes through Injection.
        registerActivityLifecycleCallbacks(new Injection());
    }

    /**
     * Retrofit over OkHttp; each request carries the saved login token in the "token" header.
     */
    private CarWashApi createApi(String baseUrl) {
        // The client allows 30 s to connect and 60 s for each read and each write.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // The token is read on every request rather than once. Saving or clearing it
                    // in preferences therefore affects the next call without rebuilding the
                    // client. When no token is stored the default is null and the request goes out
                    // unchanged.
                    String token = preferences.getString("token", null);
                    Request request = chain.request();
                    if (token != null) {
                        // header() replaces any "token" header already on the request rather than
                        // adding a second one.
                        request = request.newBuilder().header("token", token).build();
                    }
                    return chain.proceed(request);
                })
                .build();
        // Gson parses the bodies, and the RxJava 2 adapter lets CarWashApi methods return Rx
        // types. create() returns a proxy that turns each interface call into an HTTP request on
        // this client.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(CarWashApi.class);
    }

    /** Wash process, comment dialog, recorded videos. */
    private void registerWashScreens() {
        // The method reference binds to a factory object created now, once. That factory's get()
        // runs each time the view model is requested, and the lambdas passed in read the
        // repository fields at that time.
        viewModels.put(CarWashProcessViewModel.class, CarWashProcessViewModelFactory.create(
                () -> pictureUploader, () -> washPictureRepository, () -> appointmentDetailRepository)::get);
        // Factories differ in method names (get, createViewModel, newInstance, and others). The
        // method reference adapts each one to Provider<ViewModel> in the same way.
        viewModels.put(WashProcessViewModel.class, WashProcessViewModelFactory.create(() -> api)::createViewModel);
        viewModels.put(CommentViewModel.class, CommentViewModelFactory.create(() -> api)::createViewModel);
        viewModels.put(VideoListViewModel.class, VideoListViewModel_Factory.create(() -> api)::get);
        // The provider returns a fresh builder for each injection. seedInstance ignores the
        // activity, and build returns an injector that gives the activity this application's
        // fragment injector, so the fragments it hosts can be injected through it.
        activityInjectors.put(CarWashProcessActivity.class, () -> new CarWashProcessModule.Builder.BaseBuilder() {
            @Override
            public void seedInstance(CarWashProcessActivity activity) {
            }

            @Override
            public CarWashProcessModule.Builder build() {
                return a -> CarWashProcessActivityMembersInjector.injectInjector(a, fragmentInjector);
            }
        });
        // Same effect as the builder form above, written through bind: the injector only sets the
        // activity's fragment injector.
        bind(activityInjectors, VideoListActivity.class, a -> VideoListActivityMembersInjector.injectFragmentInjector(a, fragmentInjector));
        // Wash fragments receive the shared view model factory. The first one goes through the
        // helper named FragmentInjector.
        bind(fragmentInjectors, WashProcessFragment.class, f -> FragmentInjector.injectViewModelFactory(f, viewModelFactory));
        bind(fragmentInjectors, CompleteWashFragment.class, f -> CompleteWashFragmentMembersInjector.injectViewModelFactory(f, viewModelFactory));
        // CommentDialogFragment is a fragment key even though its helper is named
        // CommentActivityInjector.
        bind(fragmentInjectors, CommentDialogFragment.class, f -> CommentActivityInjector.injectViewModelFactory(f, viewModelFactory));
        bind(fragmentInjectors, VideoListFragment.class, f -> VideoListFragmentMembersInjector.injectViewModelFactory(f, viewModelFactory));
    }

    /** Order detail, my orders, dispatch records. */
    private void registerOrderScreens() {
        // The wash order view model draws on both the API and the shared user repository.
        viewModels.put(WashOrderViewModel.class, WashOrderViewModelFactory.create(() -> api, () -> userRepository)::get);
        viewModels.put(TransferOrderViewModel.class, TransferOrderViewModelFactory.create(() -> api)::get);
        viewModels.put(OrderViewModel.class, OrderViewModelFactory.create(() -> api)::createViewModel);
        viewModels.put(DispatchRecordViewModel.class, DispatchRecordViewModelFactory.create(() -> api)::createViewModel);
        // WashOrderActivity gets only the fragment injector. The fragments it hosts receive the
        // view model factory from their own entries below.
        bind(activityInjectors, WashOrderActivity.class, a -> WashOrderActivityInjector.injectFragmentInjector(a, fragmentInjector));
        // WashProcessActivity receives the view model factory itself rather than a fragment
        // injector.
        bind(activityInjectors, WashProcessActivity.class, a -> WashProcessActivityInjector.injectViewModelFactory(a, viewModelFactory));
        activityInjectors.put(OrderActivity.class, () -> new OrderModule.Builder.BaseBuilder() {
            @Override
            public void seedInstance(OrderActivity activity) {
            }

            @Override
            public OrderModule.Builder build() {
                // OrderActivity gets the fragment injector, and OrderListFragment below gets the
                // factory.
                return a -> OrderActivityInjector.injectFragmentInjector(a, fragmentInjector);
            }
        });
        activityInjectors.put(DispatchRecordActivity.class, () -> new DispatchRecordModule.Builder.BaseBuilder() {
            @Override
            public void seedInstance(DispatchRecordActivity activity) {
            }

            @Override
            public DispatchRecordModule.Builder build() {
                // DispatchRecordActivity receives the factory directly and hosts no injected
                // fragments through this entry.
                return a -> DispatchRecordActivityInjector.injectViewModelFactory(a, viewModelFactory);
            }
        });
        // This AcceptOrderFragment is the ui.wash.accept one. Because injection happens on attach,
        // it receives preferences and then the view model factory before its onCreate runs.
        bind(fragmentInjectors, AcceptOrderFragment.class, f -> {
            WashOrderFragmentInjector.injectPreferences(f, preferences);
            WashOrderFragmentInjector.injectViewModelFactory(f, viewModelFactory);
        });
        bind(fragmentInjectors, TransferOrderFragment.class, f -> TransferOrderFragmentInjector.injectViewModelFactory(f, viewModelFactory));
        // OrderListFragment's helper names the factory field injectFactory; it receives the same
        // shared viewModelFactory.
        bind(fragmentInjectors, OrderListFragment.class, f -> OrderListFragmentInjector.injectFactory(f, viewModelFactory));
    }

    /** Log in, register, certification. */
    private void registerAccountScreens() {
        // The account classes are not imported, so their fully qualified names appear in full.
        // Login and register both use the API and the user repository.
        viewModels.put(com.sysabex.carwashbusiness.ui.user.login.LoginViewModel.class, com.sysabex.carwashbusiness.ui.user.login.LoginViewModel_Factory.create(() -> api, () -> userRepository)::get);
        viewModels.put(com.sysabex.carwashbusiness.ui.user.register.RegisterViewModel.class, com.sysabex.carwashbusiness.ui.user.register.RegisterViewModelFactory.create(() -> api, () -> userRepository)::newInstance);
        viewModels.put(com.sysabex.carwashbusiness.ui.user.register.AgentViewModel.class, com.sysabex.carwashbusiness.ui.user.register.AgentViewModelFactory.create(() -> userRepository)::newInstance);
        // The auth view model takes three collaborators: the API, the user repository and the auth
        // repository.
        viewModels.put(com.sysabex.carwashbusiness.ui.user.auth.AuthViewModel.class, com.sysabex.carwashbusiness.ui.user.auth.AuthViewModelFactory.create(() -> api, () -> userRepository, () -> authRepository)::get);
        viewModels.put(com.sysabex.carwashbusiness.ui.user.auth.AuthDetailViewModel.class, com.sysabex.carwashbusiness.ui.user.auth.AuthDetailViewModel_Factory.create(() -> userRepository)::get);
        viewModels.put(com.sysabex.carwashbusiness.ui.user.auth2.AuthListViewModel.class, com.sysabex.carwashbusiness.ui.user.auth2.AuthListViewModel_Factory.create(() -> authRepository)::get);
        viewModels.put(com.sysabex.carwashbusiness.ui.user.auth2.AuthExpertDetailsViewModel.class, com.sysabex.carwashbusiness.ui.user.auth2.AuthExpertDetailsViewModelFactory.create(() -> authRepository)::get);
        // LoginActivity receives the view model factory first and then preferences, both through
        // setters on LoginActivityInjector.
        activityInjectors.put(com.sysabex.carwashbusiness.ui.user.login.LoginActivity.class, () -> new com.sysabex.carwashbusiness.di.LoginModule.Builder.BaseBuilder() {
            @Override
            public void seedInstance(com.sysabex.carwashbusiness.ui.user.login.LoginActivity activity) {
            }

            @Override
            public com.sysabex.carwashbusiness.di.LoginModule.Builder build() {
                return a -> {
                    com.sysabex.carwashbusiness.ui.user.login.LoginActivityInjector.setViewModelFactory(a, viewModelFactory);
                    com.sysabex.carwashbusiness.ui.user.login.LoginActivityInjector.setPreferences(a, preferences);
                };
            }
        });
        // RegisterActivity receives the same two members as LoginActivity, through its
        // members-injector helper.
        activityInjectors.put(com.sysabex.carwashbusiness.ui.user.register.RegisterActivity.class, () -> new com.sysabex.carwashbusiness.di.RegisterModule.Builder.BaseBuilder() {
            @Override
            public void seedInstance(com.sysabex.carwashbusiness.ui.user.register.RegisterActivity activity) {
            }

            @Override
            public com.sysabex.carwashbusiness.di.RegisterModule.Builder build() {
                return a -> {
                    com.sysabex.carwashbusiness.ui.user.register.RegisterActivity_MembersInjector.injectViewModelFactory(a, viewModelFactory);
                    com.sysabex.carwashbusiness.ui.user.register.RegisterActivity_MembersInjector.injectSharedPreferences(a, preferences);
                };
            }
        });
        // AuthDetailsActivity gets only the fragment injector. Its auth2 fragments get view model
        // factories from their own entries below.
        activityInjectors.put(com.sysabex.carwashbusiness.ui.user.auth2.AuthDetailsActivity.class, () -> new com.sysabex.carwashbusiness.di.AuthDetailsModule.Builder.BaseBuilder() {
            @Override
            public void seedInstance(com.sysabex.carwashbusiness.ui.user.auth2.AuthDetailsActivity activity) {
            }

            @Override
            public com.sysabex.carwashbusiness.di.AuthDetailsModule.Builder build() {
                return a -> com.sysabex.carwashbusiness.ui.user.auth2.AuthDetailsActivityInjector.injectAndroidInjector(a, fragmentInjector);
            }
        });
        // AgentSelectorActivity receives the view model factory for the agent view model
        // registered above.
        bind(activityInjectors, com.sysabex.carwashbusiness.ui.user.register.AgentSelectorActivity.class, a -> com.sysabex.carwashbusiness.ui.user.register.AgentSelectorActivityInjector.setViewModelFactory(a, viewModelFactory));
        // AuthActivity gets the fragment injector so that the auth fragments below can be injected
        // when they attach.
        bind(activityInjectors, com.sysabex.carwashbusiness.ui.user.auth.AuthActivity.class, a -> com.sysabex.carwashbusiness.ui.user.auth.AuthActivityInjector.injectFragments(a, fragmentInjector));
        bind(fragmentInjectors, com.sysabex.carwashbusiness.ui.user.auth2.AuthListFragment.class, f -> com.sysabex.carwashbusiness.ui.user.auth2.AuthListFragmentInjector.injectViewModelFactory(f, viewModelFactory));
        // AuthFragment and AuthFragment2 use differently named helpers, but both end up with the
        // same shared viewModelFactory.
        bind(fragmentInjectors, com.sysabex.carwashbusiness.ui.user.auth.AuthFragment.class, f -> com.sysabex.carwashbusiness.ui.user.auth.AuthFragmentFactoryInjector.injectFactory(f, viewModelFactory));
        // Assigns the field directly, which compiles only because the field is accessible from
        // this package.
        bind(fragmentInjectors, com.sysabex.carwashbusiness.ui.user.auth2.AuthExpertDetailsFragment.class, f -> f.viewModelFactory = viewModelFactory);
        bind(fragmentInjectors, com.sysabex.carwashbusiness.ui.user.auth.AuthFragment2.class, f -> com.sysabex.carwashbusiness.ui.user.auth.AuthFragmentInjector.injectFactory(f, viewModelFactory));
        bind(fragmentInjectors, com.sysabex.carwashbusiness.ui.user.auth.AuthDetailFragment.class, f -> com.sysabex.carwashbusiness.ui.user.auth.AuthRepositoryFactoryInjector.injectFactory(f, viewModelFactory));
    }

    /** Income, wallet, withdraw, bank cards. */
    private void registerMoneyScreens() {
        // A local provider shared by the four money view models. It reads the api field on each
        // get().
        Provider<CarWashApi> apiProvider = () -> api;
        viewModels.put(com.sysabex.carwashbusiness.ui.user.income.IncomeViewModel.class,
                com.sysabex.carwashbusiness.ui.user.income.IncomeViewModelFactory.create(apiProvider)::newIncomeViewModel);
        viewModels.put(com.sysabex.carwashbusiness.ui.user.wallet.WalletViewModel.class,
                com.sysabex.carwashbusiness.ui.user.wallet.WalletViewModelFactory.create(apiProvider, () -> userRepository)::get);
        // Withdraw needs the API, the user repository and the bank card repository, so it can read
        // both account data and card data.
        viewModels.put(com.sysabex.carwashbusiness.ui.user.withdraw.WithdrawViewModel.class,
                com.sysabex.carwashbusiness.ui.user.withdraw.WithdrawViewModelFactory.create(apiProvider, () -> userRepository, () -> bankCardRepository)::createViewModel);
        viewModels.put(com.sysabex.carwashbusiness.ui.user.bankcard.BankCardViewModel.class,
                com.sysabex.carwashbusiness.ui.user.bankcard.BankCardViewModelFactory.create(() -> bankCardRepository, () -> userRepository)::newBankCardViewModel);

        // IncomeActivity receives both the fragment injector, for IncomeFragment below, and a view
        // model factory of its own, in that order.
        activityInjectors.put(com.sysabex.carwashbusiness.ui.user.income.IncomeActivity.class, () -> new com.sysabex.carwashbusiness.di.IncomeModule.Builder.BaseBuilder() {
            @Override
            public void seedInstance(com.sysabex.carwashbusiness.ui.user.income.IncomeActivity activity) {
            }

            @Override
            public com.sysabex.carwashbusiness.di.IncomeModule.Builder build() {
                return activity -> {
                    com.sysabex.carwashbusiness.ui.user.income.IncomeActivityMembersInjector.injectFragmentInjector(activity, fragmentInjector);
                    com.sysabex.carwashbusiness.ui.user.income.IncomeActivityMembersInjector.injectViewModelFactory(activity, viewModelFactory);
                };
            }
        });
        // IncomeFragment and WalletFragment only receive the view model factory.
        bind(fragmentInjectors, com.sysabex.carwashbusiness.ui.user.income.IncomeFragment.class,
                f -> com.sysabex.carwashbusiness.ui.user.income.IncomeFragmentMembersInjector.injectViewModelFactory(f, viewModelFactory));
        bind(fragmentInjectors, com.sysabex.carwashbusiness.ui.user.wallet.WalletFragment.class,
                f -> com.sysabex.carwashbusiness.ui.user.wallet.WalletFragmentInjector.setViewModelFactory(f, viewModelFactory));
        // WithdrawActivity gets only the fragment injector. WithdrawFragment and
        // DrawHistoryFragment below get the factory.
        bind(activityInjectors, com.sysabex.carwashbusiness.ui.user.withdraw.WithdrawActivity.class,
                a -> com.sysabex.carwashbusiness.ui.user.withdraw.ActivityInjectorSetter.setInjector(a, fragmentInjector));
        bind(fragmentInjectors, com.sysabex.carwashbusiness.ui.user.withdraw.WithdrawFragment.class,
                f -> com.sysabex.carwashbusiness.ui.user.withdraw.ViewModelFactorySetter.setFactory(f, viewModelFactory));
        bind(fragmentInjectors, com.sysabex.carwashbusiness.ui.user.withdraw.DrawHistoryFragment.class,
                f -> f.viewModelFactory = viewModelFactory);
        // BankCardListActivity and BankCardEditActivity each receive only the view model factory,
        // through their own helpers.
        activityInjectors.put(com.sysabex.carwashbusiness.ui.user.bankcard.BankCardListActivity.class, () -> new com.sysabex.carwashbusiness.di.BankCardListModule.Builder.BaseBuilder() {
            @Override
            public void seedInstance(com.sysabex.carwashbusiness.ui.user.bankcard.BankCardListActivity activity) {
            }

            @Override
            public com.sysabex.carwashbusiness.di.BankCardListModule.Builder build() {
                return activity -> com.sysabex.carwashbusiness.ui.user.bankcard.BankCardListActivityInjector.inject(activity, viewModelFactory);
            }
        });
        bind(activityInjectors, com.sysabex.carwashbusiness.ui.user.bankcard.BankCardEditActivity.class,
                a -> com.sysabex.carwashbusiness.ui.user.bankcard.BankCardEditActivityInjector.inject(a, viewModelFactory));
    }

    /** Client comments, invite code and promotions, materials. */
    private void registerServiceScreens() {
        // Client comments use the API and the user repository, while the invite code view model
        // reads only the user repository.
        viewModels.put(ClientCommentViewModel.class, ClientCommentViewModelFactory.create(() -> api, () -> userRepository)::newViewModel);
        viewModels.put(InviteCodeViewModel.class, InviteCodeViewModel_Factory.create(() -> userRepository)::createViewModel);
        viewModels.put(MyPromotionViewModel.class, MyPromotionViewModel_Factory.create(() -> api)::createViewModel);
        // All four material view models share the one material repository created in onCreate, and
        // material apply also reads the user repository.
        viewModels.put(MaterialApplyViewModel.class, MaterialApplyViewModelFactory.newInstance(() -> materialRepository, () -> userRepository)::get);
        viewModels.put(MaterialSpecSelectorViewModel.class, MaterialSpecSelectorViewModelFactory.newInstance(() -> materialRepository)::get);
        viewModels.put(MaterialApplyHistoryViewModel.class, MaterialApplyHistoryViewModelFactory.create(() -> materialRepository)::get);
        viewModels.put(MaterialDetailsViewModel.class, MaterialDetailsViewModelFactory.newInstance(() -> materialRepository)::get);

        // Each entry below follows one pattern: a builder that ignores the seeded instance and
        // returns an injector setting one member on the activity.
        activityInjectors.put(ClientCommentActivity.class, () -> new ClientCommentModule.Builder.BaseBuilder() {
            @Override public void seedInstance(ClientCommentActivity a) { }
            @Override public ClientCommentModule.Builder build() { return a -> ClientCommentActivityInjector.inject(a, viewModelFactory); }
        });
        activityInjectors.put(InviteCodeActivity.class, () -> new InviteCodeModule.Builder.BaseBuilder() {
            @Override public void seedInstance(InviteCodeActivity a) { }
            @Override public InviteCodeModule.Builder build() { return a -> InviteCodeActivityInjector.injectViewModelFactory(a, viewModelFactory); }
        });
        activityInjectors.put(MyPromotionActivity.class, () -> new MyPromotionModule.Builder.BaseBuilder() {
            @Override public void seedInstance(MyPromotionActivity a) { }
            @Override public MyPromotionModule.Builder build() { return a -> MyPromotionActivityInjector.injectViewModelFactory(a, viewModelFactory); }
        });
        activityInjectors.put(MaterialApplyActivity.class, () -> new MaterialApplyModule.Builder.BaseBuilder() {
            @Override public void seedInstance(MaterialApplyActivity a) { }
            @Override public MaterialApplyModule.Builder build() { return a -> MaterialApplyActivityInjector.injectViewModelFactory(a, viewModelFactory); }
        });
        activityInjectors.put(MaterialSpecSelectorActivity.class, () -> new MaterialSpecSelectorModule.Builder.BaseBuilder() {
            @Override public void seedInstance(MaterialSpecSelectorActivity a) { }
            @Override public MaterialSpecSelectorModule.Builder build() { return a -> MaterialSpecSelectorActivityInjector.injectViewModelFactory(a, viewModelFactory); }
        });
        activityInjectors.put(MaterialApplyHistoryActivity.class, () -> new MaterialApplyHistoryModule.Builder.BaseBuilder() {
            @Override public void seedInstance(MaterialApplyHistoryActivity a) { }
            // MaterialApplyHistoryActivity gets the fragment injector, and
            // MaterialApplyHistoryFragment at the end of this method gets the factory.
            @Override public MaterialApplyHistoryModule.Builder build() { return a -> MaterialApplyHistoryActivityInjector.injectActivity(a, fragmentInjector); }
        });
        activityInjectors.put(MaterialDetailsActivity.class, () -> new MaterialDetailsModule.Builder.BaseBuilder() {
            @Override public void seedInstance(MaterialDetailsActivity a) { }
            // Assigns the activity's factory field directly rather than going through a helper.
            @Override public MaterialDetailsModule.Builder build() { return a -> a.factory = viewModelFactory; }
        });
        bind(fragmentInjectors, MaterialApplyHistoryFragment.class, f -> MaterialApplyHistoryFragmentInjector.injectFactory(f, viewModelFactory));
    }

    /** Start, home, user centre, settings, profile. */
    private void registerHomeScreens() {
        // The home view model combines user, income and appointment data from three repositories.
        // The three list and dispatch view models below all read the same appointment repository.
        viewModels.put(HomeRootViewModel.class, HomeRootViewModelFactory.create(() -> userRepository, () -> incomeRepository, () -> appointmentRepository)::get);
        viewModels.put(AcceptOrderListViewModel.class, AcceptOrderListViewModelFactory.create(() -> appointmentRepository)::get);
        viewModels.put(DispatchRecordListViewModel.class, DispatchRecordListViewModelFactory.create(() -> appointmentRepository)::get);
        viewModels.put(DispatchViewModel.class, DispatchViewModelFactory.create(() -> appointmentRepository)::get);
        viewModels.put(UserViewModel.class, UserViewModelFactory.create(() -> userRepository)::createViewModel);
        viewModels.put(UserEditViewModel.class, UserEditViewModelFactory.create(() -> userRepository, () -> api)::newViewModel);
        // Builds a new ContactViewModel on every call, passing the contactRepository that the
        // field holds at that moment.
        viewModels.put(ContactViewModel.class, () -> new ContactViewModel(contactRepository));

        // SplashActivity receives only preferences.
        activityInjectors.put(SplashActivity.class, () -> new BaseActivityModule.Builder.BaseBuilder() {
            @Override public void seedInstance(SplashActivity a) { }
            @Override public BaseActivityModule.Builder build() { return a -> SplashActivityInjector.injectPreferences(a, preferences); }
        });
        activityInjectors.put(HomeRootActivity.class, () -> new HomeRootModule.Builder.BaseBuilder() {
            @Override public void seedInstance(HomeRootActivity a) { }
            @Override public HomeRootModule.Builder build() {
                return a -> {
                    // HomeRootActivity receives preferences, then the fragment injector, then the
                    // view model factory.
                    HomeRootActivityInjector.injectPreferences(a, preferences);
                    HomeRootActivityInjector.injectFragmentInjector(a, fragmentInjector);
                    HomeRootActivityInjector.injectViewModelFactory(a, viewModelFactory);
                };
            }
        });
        activityInjectors.put(UserActivity.class, () -> new UserModule.Builder.BaseBuilder() {
            @Override public void seedInstance(UserActivity a) { }
            @Override public UserModule.Builder build() { return a -> UserActivityInjector.injectViewModelFactory(a, viewModelFactory); }
        });
        // AppointmentDispatchActivity receives the factory through injectFactory.
        bind(activityInjectors, AppointmentDispatchActivity.class, a -> AppointmentDispatchInjector.injectFactory(a, viewModelFactory));
        // Fully qualified to tell it apart from the imported ui.wash.accept.AcceptOrderFragment,
        // which has its own entry with different members.
        bind(fragmentInjectors, com.sysabex.carwashbusiness.ui.home.AcceptOrderFragment.class,
                f -> AcceptOrderFragmentInjector.injectFactory(f, viewModelFactory));
        bind(fragmentInjectors, DispatchRecordListFragment.class, f -> DispatchRecordListFragmentInjector.injectViewModelFactory(f, viewModelFactory));
        // The injector sets nothing. The entry still exists so that injecting GuildActivity finds
        // a factory instead of throwing.
        activityInjectors.put(GuildActivity.class, () -> new GuildModule.Builder.BaseBuilder() {
            @Override public void seedInstance(GuildActivity a) { }
            @Override public GuildModule.Builder build() { return a -> { }; }
        });
        activityInjectors.put(UserEditActivity.class, () -> new UserEditModule.Builder.BaseBuilder() {
            @Override public void seedInstance(UserEditActivity a) { }
            @Override public UserEditModule.Builder build() { return a -> UserEditActivityMembersInjector.injectViewModelFactory(a, viewModelFactory); }
        });
        activityInjectors.put(ContactActivity.class, () -> new ContactModule.Builder.BaseBuilder() {
            @Override public void seedInstance(ContactActivity a) { }
            // ContactActivity's public field is set directly. Its view model comes from the
            // ContactViewModel provider registered above.
            @Override public ContactModule.Builder build() { return a -> a.viewModelFactory = viewModelFactory; }
        });
        // SettingActivity gets no view model factory, only preferences and the shared user
        // repository, both assigned to its fields directly.
        activityInjectors.put(SettingActivity.class, () -> new SettingModule.Builder.BaseBuilder() {
            @Override public void seedInstance(SettingActivity a) { }
            @Override public SettingModule.Builder build() {
                return a -> {
                    a.preferences = preferences;
                    a.userRepository = userRepository;
                };
            }
        });
    }

    /** Screens of another version: valet order, brand picker, tutorials, invite-code pager. */
    private void registerOtherVersionScreens() {
        // These three repositories are created once, here, from the api value at this moment, and
        // are captured by the providers below. Unlike the fields, they cannot be reached through
        // any getter.
        com.sysabex.carwashbusiness.repository.OrderRepository orderRepository = new com.sysabex.carwashbusiness.repository.OrderRepository(api);
        com.sysabex.carwashbusiness.repository.VehicleBrandRepository vehicleBrandRepository = new com.sysabex.carwashbusiness.repository.VehicleBrandRepository(api);
        com.sysabex.carwashbusiness.repository.VideoTutorRepository videoTutorRepository = new com.sysabex.carwashbusiness.repository.VideoTutorRepository(api);
        // Each provider call makes a new view model wrapping the same repository instances.
        // userRepository is read from the field at call time.
        viewModels.put(com.sysabex.carwashbusiness.ui.appoint.AppointmentManagerViewModel.class,
                () -> new com.sysabex.carwashbusiness.ui.appoint.AppointmentManagerViewModel(orderRepository, userRepository));
        viewModels.put(com.sysabex.carwashbusiness.ui.appoint.SuccessOrderViewModel.class,
                () -> new com.sysabex.carwashbusiness.ui.appoint.SuccessOrderViewModel(orderRepository));
        viewModels.put(com.sysabex.carwashbusiness.ui.garage.VehicleBrandViewModel.class,
                () -> new com.sysabex.carwashbusiness.ui.garage.VehicleBrandViewModel(vehicleBrandRepository));
        viewModels.put(com.sysabex.carwashbusiness.ui.tutor.VideoTutorViewModel.class,
                () -> new com.sysabex.carwashbusiness.ui.tutor.VideoTutorViewModel(videoTutorRepository));
        viewModels.put(com.sysabex.carwashbusiness.ui.user.invitecode.InviteCodeDisplayViewModel.class,
                () -> new com.sysabex.carwashbusiness.ui.user.invitecode.InviteCodeDisplayViewModel(userRepository, orderRepository));
        // Every activity in this group only receives the view model factory, assigned to its field
        // directly.
        bind(activityInjectors, com.sysabex.carwashbusiness.ui.appoint.AppointmentManagerActivity.class, a -> a.factory = viewModelFactory);
        bind(activityInjectors, com.sysabex.carwashbusiness.ui.appoint.SuccessOrderActivity.class, a -> a.factory = viewModelFactory);
        bind(activityInjectors, com.sysabex.carwashbusiness.ui.garage.VehicleBrandActivity.class, a -> a.viewModelFactory = viewModelFactory);
        bind(activityInjectors, com.sysabex.carwashbusiness.ui.tutor.VideoTutorActivity.class, a -> a.viewModelFactory = viewModelFactory);
        bind(activityInjectors, com.sysabex.carwashbusiness.ui.user.invitecode.InviteCodeDisplayActivity.class, a -> a.viewModelFactory = viewModelFactory);
    }

    /**
     * Registers the injector of one screen class: the members it sets on each instance.
     */
    private static <B, T extends B> void bind(Map<Class<? extends B>, Provider<AndroidInjector.Factory<? extends B>>> injectors,
                                             Class<T> type, AndroidInjector<T> members) {
        // Each get() on the provider returns a new factory object. That factory's create ignores
        // the instance and returns the same members injector, whose inject does the work. The cast
        // is unchecked, but T ties the map key to the injector's type at compile time.
        injectors.put(type, () -> (AndroidInjector.Factory<T>) instance -> members);
    }

    /**
     * Called through AndroidInjection.inject. It returns null before onCreate finishes.
     */
    @Override
    public AndroidInjector<Activity> activityInjector() {
        return activityInjector;
    }

    /**
     * Used by AndroidSupportInjection when no parent fragment and no host activity implements
     * HasSupportFragmentInjector.
     */
    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return fragmentInjector;
    }

    /**
     * The getters return the same instances that the injectors hand out. Each returns null if
     * called before onCreate.
     */
    public SharedPreferences getPreferences() {
        return preferences;
    }

    public CarWashApi getApi() {
        return api;
    }

    public CarWashDatabase getDatabase() {
        return database;
    }

    /**
     * The same factory that every injected screen receives, so view models obtained through it
     * match those obtained by the screens.
     */
    public ViewModelFactory getViewModelFactory() {
        return viewModelFactory;
    }

    public UserRepository getUserRepository() {
        return userRepository;
    }

    public PictureUploader getPictureUploader() {
        return pictureUploader;
    }

    /**
     * Injects BindingMarker activities as they are created, and the BindingMarker fragments they
     * host as those attach.
     */
    private static final class Injection extends FragmentManager.FragmentLifecycleCallbacks
            implements ActivityLifecycleCallbacks {

        /**
         * Android calls this from the activity's super.onCreate, so an activity that calls super
         * first has its members set before the rest of its onCreate body runs.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Activities that implement HasSupportFragmentInjector are injected even without the
            // marker, because they must hold a fragment injector before their fragments attach.
            // Either kind needs an entry in activityInjectors, or inject throws.
            if (activity instanceof BindingMarker || activity instanceof HasSupportFragmentInjector) {
                AndroidInjection.inject(activity);
            }
            // Registers this same object with recursive set to true, so fragments nested inside
            // other fragments also reach onFragmentAttached. Each recreated activity has a new
            // fragment manager and registers again here.
            if (activity instanceof FragmentActivity) {
                ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(this, true);
            }
        }

        /**
         * Runs after the fragment's onAttach and before its onCreate. AndroidSupportInjection
         * takes the injector from the nearest parent fragment, then the host activity, then the
         * application, choosing the first that implements HasSupportFragmentInjector.
         */
        @Override
        public void onFragmentAttached(FragmentManager fm, Fragment fragment, android.content.Context context) {
            // Fragments without the marker attach untouched, and a marked fragment with no map
            // entry makes inject throw.
            if (fragment instanceof BindingMarker) {
                AndroidSupportInjection.inject(fragment);
            }
        }

        /**
         * The remaining lifecycle callbacks are required by ActivityLifecycleCallbacks and do no
         * work. Injection holds no state, so one instance serves every activity.
         */
        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}

/*
 * Hosts the home screen: it adds AcceptOrderFragment to the container, observes HomeRootViewModel
 * LiveData to switch the layout between its work-status states, and forwards AMap location fixes
 * to the view model while a token is stored. Dispatch broadcasts for accepting or cancelling an
 * appointment arrive through a permission-guarded receiver, which posts events on EventBus and, on
 * accept, opens AppointmentDispatchActivity. The fields workStatus, income and workState tie the
 * parts together: observers write them, updateStatusUi and onResume read them to set view
 * visibility, and the retry listener uses workState to pick which request to repeat.
 */
package com.sysabex.carwashbusiness.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.tbruyelle.rxpermissions2.RxPermissions
import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.event.DispatchCancelEvent
import com.sysabex.carwashbusiness.event.DispatchChangeEvent
import com.sysabex.carwashbusiness.model.Income
import com.sysabex.carwashbusiness.model.NetworkState
import com.sysabex.carwashbusiness.model.PushAppointment
import com.sysabex.carwashbusiness.model.Status
import com.sysabex.carwashbusiness.ui.components.NetworkStateLayout
import com.sysabex.carwashbusiness.ui.user.UserActivity
import com.sysabex.carwashbusiness.ui.user.auth.AuthActivity
import com.sysabex.carwashbusiness.ui.user.income.IncomeActivity
import com.sysabex.carwashbusiness.ui.user.login.LoginActivity
import com.sysabex.carwashbusiness.ui.wash.accept.WashOrderActivity
import com.sysabex.carwashbusiness.ui.wash.order.OrderActivity
import com.sysabex.carwashbusiness.util.EventBus
import com.sysabex.carwashbusiness.util.activity.edit
import com.sysabex.carwashbusiness.util.activity.put
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import kotlinx.android.synthetic.main.activity_home_root.*
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

import java.util.Locale

import javax.inject.Inject

/**
 * Dagger must fill preferences, injector and factory before onCreate runs, because checkFirstLoad
 * reads preferences before anything else.
 */
class HomeRootActivity : AppCompatActivity(), AMapLocationListener, HasSupportFragmentInjector, AnkoLogger {

    @Inject
    lateinit var preferences: SharedPreferences

    /**
     * Returns the injected dispatcher, so fragments attached here, such as AcceptOrderFragment,
     * can be injected through this activity.
     */
    override fun supportFragmentInjector(): AndroidInjector<Fragment> = injector

    @Inject
    lateinit var injector: DispatchingAndroidInjector<Fragment>

    @Inject
    lateinit var factory: ViewModelProvider.Factory
    private lateinit var mViewModel: HomeRootViewModel
    private var locationClient:AMapLocationClient? = null
    private var income:Income? = null
    private var snackbar:Snackbar? = null

    private lateinit var pushAppointment: PushAppointment
    /**
     * Last known work status; "1", "2" and "3" select the three layouts in updateStatusUi, and any
     * other value leaves the views as they are. Observers fall back to "1" when they receive null.
     */
    private var workStatus = "1"
    /**
     * Chooses what retry repeats: 1 sends a new refresh tag, 2 the user type, 3 the "complete"
     * type, and 4 or 5 only mark the layout loaded. It is set to 3 after the initial load and to 2
     * by the work buttons.
     */
    private var workState = 3
    /**
     * Prefix of the refresh tag; handleAuthResult replaces it with "auth" plus epoch seconds, and
     * retry appends milliseconds so every tag differs, e.g. "authStatus" with 1234 ms gives
     * "authStatus1234".
     */
    private var authTimestamp = "authStatus"
    private var authResult:String? = "-4"

    /**
     * The provider scopes the view model to this activity, so the factory builds it once and later
     * calls return that same instance.
     */
    private fun initViewModel(): HomeRootViewModel {
        return ViewModelProviders.of(this, factory).get(HomeRootViewModel::class.java)
    }

    /**
     * Handles the two dispatch actions registered in registerActionReceiver; any other action
     * falls through the when and does nothing.
     */
    private val actionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "com.lvhukuaixi.client.accept" -> {
                    // registerReceiver gets a null Handler, so onReceive already runs on the main
                    // thread; posting only defers the work until onReceive has returned.
                    Handler(Looper.getMainLooper()).post {
                        // accept action
                        pushAppointment = intent.getSerializableExtra("appointment") as PushAppointment
                        // The appointment is stored because the primaryAppointments success branch
                        // later reads its appointmentId.
                        startActivity<AppointmentDispatchActivity>("extra-appointment" to pushAppointment)
                        // Code 0 is posted for an accept; the cancel branch posts 1, and accept or
                        // reject results post 2.
                        EventBus.instance.post(DispatchChangeEvent(0, "accept appointment"))
                        info { "dispatch appointment" }
                    }
                }
                "com.lvhukuaixi.client.cancel" -> {
                    Handler(Looper.getMainLooper()).post {
                        // cancel action
                        EventBus.instance.post(DispatchChangeEvent(1, "cancel appointment"))
                        EventBus.instance.post(DispatchCancelEvent(0, "cancel appointment"))
                        toast("派送的订单已被取消")
                        info { "cancel appointment" }
                    }
                }
            }
        }
    }

    private fun registerActionReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.lvhukuaixi.client.accept")
        intentFilter.addAction("com.lvhukuaixi.client.cancel")
        // Only senders holding the package's DISPATCH permission can deliver these actions to the
        // receiver.
        registerReceiver(actionReceiver, intentFilter, "$packageName.permission.DISPATCH", null)
    }

    @SuppressLint("LogNotTimber")
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (amapLocation != null) {
            // Error code 0 means a successful fix; coordinates go to the view model only while a
            // token is stored, so logged-out users report nothing.
            if (amapLocation.errorCode == 0) {
                //定位成功
                if(hasToken()) {
                    mViewModel.updateLocation(amapLocation.latitude, amapLocation.longitude)
                }
            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.errorCode + ", errInfo:"
                        + amapLocation.errorInfo)
            }
        }
    }

    /**
     * Created once with the activity and reused by every startLocation call.
     */
    private val locationOption = AMapLocationClientOption()

    private fun startLocation(){
        info {"start location"}
        // The client is created lazily and kept until onDestroy nulls it; later calls only
        // re-apply the option and restart updates.
        if(locationClient == null) locationClient = AMapLocationClient(this)
        locationClient?.setLocationListener(this)
        with(locationOption){
            setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            // 20 * 1000L gives 20000 ms between location fixes.
            setInterval(20 * 1000L)
        }
        locationClient?.setLocationOption(locationOption)
        locationClient?.startLocation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate; the receiver stays active for the activity's
        // whole life, including while in the background.
        unregisterReceiver(actionReceiver)
        disposables.clear()
        // Updates are stopped, then the client is released and nulled, so a later startLocation
        // would build a fresh client.
        locationClient?.stopLocation()
        locationClient?.onDestroy()
        locationClient = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the layout is set, so on first launch the guide activity is started before
        // any home content loads.
        checkFirstLoad()
        // Must come before any synthetic view reference below, since those views resolve from this
        // layout.
        setContentView(R.layout.activity_home_root)
        registerActionReceiver()
        requestPermissions()

        supportFragmentManager
            .beginTransaction()
            .add(R.id.container, AcceptOrderFragment.newInstance())
            .commitAllowingStateLoss()

        bindClickListeners()

        // The listener reads mViewModel only when retry is tapped, so it can be set up before
        // mViewModel is assigned below.
        statusLyt.setOnRetryListener(object : NetworkStateLayout.OnRetryListener{
            override fun onRetry() {
                when(workState){
                    1 -> mViewModel.setRefreshTag(authTimestamp + System.currentTimeMillis())
                    2 -> mViewModel.setUserType(workStatus, true)
                    3 -> mViewModel.setTypeValue("complete", true)
                    4 -> {
                        statusLyt.updateState(NetworkState.LOADED)
                    }
                    5 -> {
                        statusLyt.updateState(NetworkState.LOADED)
                    }
                }
            }
        })

        // Every observer is bound to this activity's lifecycle, so callbacks stop when it is
        // destroyed.
        mViewModel = initViewModel().apply {
            userInfo.observe(this@HomeRootActivity, Observer {
                workStatus = it?.status ?: "1"
                updateStatusUi()
            })

            income.observe(this@HomeRootActivity, Observer {
                renderIncome(it)
                updateStatusUi()
            })

            incomeState.observe(this@HomeRootActivity, Observer {
                // The header card and the container are shown only while the income request has
                // succeeded; RUNNING and FAILED hide the container.
                headerCard.visibility = if(it?.status == Status.SUCCESS) View.VISIBLE else View.GONE
                statusLyt.updateState(it)
                when(it?.status){
                    Status.RUNNING -> {
                        container.visibility = View.GONE
                    }
                    Status.SUCCESS -> {
                        container.visibility = View.VISIBLE
                    }
                    Status.FAILED -> {
                        container.visibility = View.GONE
                    }
                    null -> {
                    }
                }
            })

            statusText.observe(this@HomeRootActivity, Observer {
                workStatus = it ?: "1"
                updateStatusUi()
            })

            stringState.observe(this@HomeRootActivity, Observer {
                statusLyt.updateState(it)
                // Any stringState emission hides the container, whatever its status; a failure
                // also hides the start-work button.
                container.visibility = View.GONE
                when(it?.status){
                    Status.SUCCESS -> {  }
                    Status.RUNNING -> {  }
                    Status.FAILED -> {
                        startWorkIv.visibility = View.GONE
                    }
                    null -> {
                    }
                }
            })

            networkStateMessage.observe(this@HomeRootActivity, Observer<Pair<NetworkState, String?>> {result ->
                handleAuthResult(result)
            })

            // The pair's second value is the request state; RUNNING shows a progress hint, and
            // SUCCESS hides it, posts code 2 and opens WashOrderActivity for the appointment
            // stored by the last accept broadcast.
            primaryAppointments.observe(this@HomeRootActivity, Observer { pair ->
                statusLyt.updateState(pair?.second)
                when(pair?.second?.status){
                    Status.RUNNING -> {
                        this@HomeRootActivity.progressStatusHint.text = "订单确定中，请稍后..."
                        this@HomeRootActivity.progressStatusHint.visibility = View.VISIBLE
                    }
                    Status.SUCCESS -> {
                        this@HomeRootActivity.progressStatusHint.visibility = View.GONE
                        EventBus.instance.post(DispatchChangeEvent(2, "update appointment"))
                        this@HomeRootActivity.startActivity<WashOrderActivity>(
                            "appointmentId" to this@HomeRootActivity.pushAppointment.appointmentId
                        )
                    }
                    Status.FAILED -> {
                        this@HomeRootActivity.progressStatusHint.visibility = View.GONE
                    }
                    null -> {
                    }
                }

            })

            // Same handling as primaryAppointments with a different hint, but success only posts
            // code 2 and opens no screen.
            secondaryAppointments.observe(this@HomeRootActivity, Observer { pair ->
                statusLyt.updateState(pair?.second)
                when(pair?.second?.status){
                    Status.RUNNING -> {
                        this@HomeRootActivity.progressStatusHint.text = "订单拒绝中，请稍后..."
                        this@HomeRootActivity.progressStatusHint.visibility = View.VISIBLE
                    }
                    Status.SUCCESS -> {
                        this@HomeRootActivity.progressStatusHint.visibility = View.GONE
                        EventBus.instance.post(DispatchChangeEvent(2, "update appointment"))

                    }
                    Status.FAILED -> {
                        this@HomeRootActivity.progressStatusHint.visibility = View.GONE

                    }
                    null -> {
                    }
                }
            })

        }

        // The initial load runs only with a stored token; workState 3 makes retry repeat the
        // "complete" request.
        if(hasToken()) {
            mViewModel.refreshType("complete")
            mViewModel.setTag("user")
            mViewModel.refreshUser()
            workState = 3
        }

    }

    private fun isLocationEnabled():Boolean{
        var locationMode = 0
        val locationProviders: String
        // From KitKat on, the single LOCATION_MODE setting is read; older versions fall back to
        // the list of allowed providers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE)
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
                // A missing setting counts as location disabled.
                return false
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF
        } else {
            locationProviders = Settings.Secure.getString(contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED)
            // Any non-empty provider list counts as enabled.
            return !TextUtils.isEmpty(locationProviders)
        }
    }

    override fun onBackPressed() {
        // Sends the task to the background instead of finishing, so the receiver and location
        // client stay alive; with false it only moves the task when this activity is the task's
        // root.
        moveTaskToBack(false)
    }

    override fun onStop() {
        super.onStop()
        // Hides the indefinite snackbar from the status "3" layout when the screen leaves view.
        snackbar?.dismiss()
    }

    /**
     * Holds the permission subscription and is cleared in onDestroy; property initializers run at
     * construction, so it exists before onCreate uses it.
     */
    private val disposables = CompositeDisposable()

    private fun requestPermissions(){
        val rxPermissions = RxPermissions(this)
        // Location starts once before the permission answer and again after a grant, so an
        // already-granted device gets fixes without waiting for the prompt.
        startLocation()
        // RxPermissions emits one combined value here, true only when all three permissions are
        // granted; a denial leaves location running from the earlier call.
        disposables += rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,  Manifest.permission.ACCESS_FINE_LOCATION).subscribe { granted ->
            if (granted) {
                startLocation()
            }
        }
    }

    private fun handleAuthResult(result: Pair<NetworkState, String?>?) {
        // The prefix changes on every emission, including RUNNING and null, not only on success.
        authTimestamp = "auth${System.currentTimeMillis()/1000}"
        when(result?.first?.status){
            Status.RUNNING -> {
                progressStatusHint.text = "查询认证信息中..."
                progressStatusHint.visibility = View.VISIBLE

            }
            Status.SUCCESS -> {
                authResult = result.second
                progressStatusHint.visibility = View.GONE

            }
            Status.FAILED -> {
                // An empty string stands in when the failure state carries no message.
                toast(result.first?.msg ?: "")
                progressStatusHint.visibility = View.GONE
            }
            null -> {
            }
        }
    }

    private fun bindClickListeners() {
        homeNavLogin.setOnClickListener({
            navigateToLogin()
        })

        userIv.setOnClickListener({
            if (hasToken()) {
                this.startActivity<UserActivity>()
            } else {
                navigateToLogin()
            }
        })

        authIv.setOnClickListener({ v ->
            if (hasToken()) {
                this.startActivity<AuthActivity>()
            } else {
                navigateToLogin()
            }
        })

        todayIncomeBtn.setOnClickListener {
            if(hasToken()) {
                // Both buttons use request code 16, which onActivityResult answers by reloading
                // the "complete" data.
                this.startActivityForResult<IncomeActivity>(16)
            } else {
                this.startActivity<LoginActivity>()
            }
        }

        todayCountBtn.setOnClickListener {
            if(hasToken()) {
                this.startActivityForResult<OrderActivity>(16, "orderTabs" to 1)
            } else {
                this.startActivity<LoginActivity>()
            }
        }

        startWorkIv.setOnClickListener {
            // workState 2 makes retry repeat setUserType with the current workStatus; this button
            // also asks other screens to update appointments.
            workState = 2
            mViewModel.refreshUserType("1")
            EventBus.instance.post(DispatchChangeEvent(2, "update appointment"))
        }

        restTv.setOnClickListener {
            workState = 2
            mViewModel.refreshUserType("2")
        }

    }

    /**
     * Applies one of three layouts from workStatus; observers call it after each status or income
     * change.
     */
    private fun updateStatusUi() {
        when(workStatus){
            "1" -> {
                currentStatus.text = "休息中"
                viewpager.visibility = View.GONE
                tabs.visibility = View.GONE
                container.visibility = View.GONE
                homeTitle.visibility = View.GONE
                homeLogo.visibility = View.VISIBLE
                startWorkIv.visibility = View.VISIBLE
                restTv.visibility = View.GONE
                // Resting stops location updates; the client is kept for a later start.
                locationClient?.stopLocation()
            }
            "2" -> {
                currentStatus.text = "出工中"
                // In the working layout the order container and title appear only once income has
                // loaded; until then the logo shows instead.
                container.visibility = if(income == null) View.GONE else View.VISIBLE
                homeTitle.visibility = if(income == null) View.GONE else View.VISIBLE
                homeLogo.visibility = if(income == null) View.VISIBLE else View.GONE
                startWorkIv.visibility = View.GONE
                restTv.visibility = View.VISIBLE
                promptEnableLocation()
                startLocation()
            }
            "3" -> {
                viewpager.visibility = View.GONE
                homeLogo.visibility = View.VISIBLE
                tabs.visibility = View.GONE
                container.visibility = View.GONE
                homeTitle.visibility = View.GONE
                // A new indefinite snackbar is made on each call and stored so onStop can dismiss
                // it; its action opens AuthActivity with a token or LoginActivity without one.
                snackbar = Snackbar.make(findViewById(android.R.id.content), "尚未进行车博士认证或未认证通过", Snackbar.LENGTH_INDEFINITE)
                snackbar?.setAction("前往认证", {
                    snackbar?.dismiss()
                    if (hasToken()) {
                        this.startActivity<AuthActivity>()
                    } else {
                        this.startActivity<LoginActivity>()
                    }
                })
                snackbar?.show()
            }
        }
    }

    private fun renderIncome(income: Income?) {
        this.income = income
        // Type "1" formats the day's value as money with two decimals, anything else as a whole
        // count: 12.4 gives "￥12.40" or "12单".
        val tmpl = if (income?.type == "1") "￥%.2f" else "%.0f单"
        headerCard.visibility = View.VISIBLE
        todayIncome.text = String.format(Locale.CHINA, tmpl, income?.dayProfit)
        // Locale.CHINA is passed to String.format, fixing how the numbers in both labels are
        // formatted.
        todayCompleteCount.text = String.format(Locale.CHINA, "%d单", income?.todayComplete)
    }

    private fun checkFirstLoad(){
        // The flag defaults to true, and it is written false before the guide starts, so the guide
        // shows only on the first launch.
        if (preferences.getBoolean("PREF_FIRST_LOAD_V2", true)) {
            preferences.edit {
                put("PREF_FIRST_LOAD_V2" to false)
            }
            startActivity<GuildActivity>()
        }
    }

    private fun navigateToLogin(){
        startActivity<LoginActivity>()
    }

    override fun onResume() {
        super.onResume()
        // Recomputes visibility each time the screen returns, since login or auth may have changed
        // the stored token while away.
        homeNavLogin.visibility = if(hasToken())  View.GONE else View.VISIBLE
        if(!hasToken()){
            statusLyt.visibility = View.GONE
            startWorkIv.visibility = View.GONE
            homeLogo.visibility = View.VISIBLE
            headerCard.visibility = View.GONE
            viewpager.visibility = View.GONE
            tabs.visibility = View.GONE
            container.visibility = View.GONE
            homeTitle.visibility = View.GONE
        } else{
            // The logo, title and container follow the same rule as updateStatusUi's working
            // layout: working with income loaded shows content, anything else shows the logo.
            homeLogo.visibility = if(workStatus == "2" && income != null) View.GONE else View.VISIBLE
            headerCard.visibility = if(income == null) View.GONE else View.VISIBLE
            viewpager.visibility = View.GONE
            tabs.visibility = View.GONE
            homeTitle.visibility = if(workStatus == "2" && income != null) View.VISIBLE else View.GONE
            container.visibility = if(workStatus == "2" && income != null) View.VISIBLE else View.GONE
            if(workStatus == "2") {
                promptEnableLocation()
                startLocation()
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The reload runs for any result code, including a cancelled return.
        if(requestCode == 16){
            mViewModel.setTypeValue("complete", true)
        }
    }

    private fun promptEnableLocation(){
        // Only warns; location is still started by the caller even when the setting is off.
        if(!isLocationEnabled()){
            val locationSnackbar = Snackbar.make(findViewById(android.R.id.content), "未开启定位服务，可能无法给您派单", Snackbar.LENGTH_LONG)
            locationSnackbar.show()
            locationSnackbar.setAction("前往开启", {
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }).show()
        }
    }

    private fun hasToken(): Boolean {
        // A non-empty stored "token" counts as logged in.
        return preferences.getString("token", "").isNotEmpty()
    }
}

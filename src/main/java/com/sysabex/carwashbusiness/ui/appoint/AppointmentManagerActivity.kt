/*
 * Builds an order from a vehicle brand, a plate, one vehicle type, a set of services and a
 * one-shot AMap location fix, then hands it to AppointmentManagerViewModel as OrderParams.
 * onCreate builds the fixed input rows and observes the view model's LiveData, and setting the
 * "created" tags starts the list loads. onResume asks for permissions and, if they are granted,
 * starts locating. The create button checks every input before it submits. When the view model
 * emits the created order, the activity fills it with the values it holds locally and opens
 * SuccessOrderActivity. The selected flags on the PriceType objects are themselves the service and
 * vehicle-type selection state, and the click handlers, getSelectedIds, getSelectedNames and
 * validateInput all read them in place.
 */
package com.sysabex.carwashbusiness.ui.appoint

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.di.BindingMarker
import com.sysabex.carwashbusiness.model.OrderParams
import com.sysabex.carwashbusiness.model.PriceType
import com.sysabex.carwashbusiness.model.Status
import com.sysabex.carwashbusiness.model.UserAuth
import com.sysabex.carwashbusiness.model.VehicleBrand
import com.sysabex.carwashbusiness.ui.components.NetworkStateLayout
import com.sysabex.carwashbusiness.ui.garage.VehicleBrandActivity
import com.sysabex.carwashbusiness.ui.garage.VehiclePlateDialog
import com.sysabex.carwashbusiness.util.activity.setupToolbar
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.CompositeDisposable
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import org.jetbrains.anko.sdk25.coroutines.onClick
import java.util.Locale
import javax.inject.Inject

class AppointmentManagerActivity : AppCompatActivity(), BindingMarker, AnkoLogger {
    companion object {
    }

    @Inject
    lateinit var factory: ViewModelProvider.Factory
    private lateinit var viewModel: AppointmentManagerViewModel

    /**
     * Holds the last successful fix. It stays null until locationListener gets errorCode 0, and
     * validateInput refuses to submit while it is null.
     */
    private var location: AMapLocation? = null
    private var locationClient: AMapLocationClient? = null
    /**
     * One option object is reused by every startLocating call, so the settings are simply applied
     * again each time.
     */
    private val locationOption = AMapLocationClientOption()
    /**
     * Collects the permission-request subscriptions made on every resume and is disposed in
     * onDestroy.
     */
    private val disposables = CompositeDisposable()

    private var vehicleBrand: VehicleBrand? = null
    private var vehiclePlate: String? = null
    /**
     * Set only by a tap in the vehicle-type row. vehicleTypeView is that row, inflated in initView
     * and appended after the brand and plate rows.
     */
    private var vehicleType: PriceType? = null
    private var vehicleTypeView: View? = null
    /**
     * The last list from washTypes. Taps change its selected flags, and submission reads those
     * flags back.
     */
    private var serviceTypes: List<PriceType>? = null
    private var userAuth: UserAuth? = null
    /**
     * Becomes true the first time userOrderState emits. After that the retry button resubmits the
     * order instead of reloading the type lists.
     */
    private var initLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_appointment_manager)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar, R.string.help_user_create_order)
        initView()
        viewModel = obtainViewModel()
        viewModel.priceTypes.observe(this, Observer { updateVehicleTypeContainer(it) })
        viewModel.washTypes.observe(this, Observer {
            serviceTypes = it
            updateServiceContainer(it)
        })
        viewModel.priceTypesState.observe(this, Observer { findViewById<NetworkStateLayout>(R.id.stateLyt).updateState(it) })
        // Both the list load and order creation report into the same stateLyt. The button is
        // disabled only while the status is RUNNING, and otherwise it shows the resubmit label.
        viewModel.userOrderState.observe(this, Observer {
            initLoaded = true
            findViewById<NetworkStateLayout>(R.id.stateLyt).updateState(it)
            findViewById<Button>(R.id.createBtn).apply {
                isEnabled = it?.status != Status.RUNNING
            }
            findViewById<Button>(R.id.createBtn).text = if (it?.status == Status.RUNNING) "订单创建中..." else "重新提交"
        })
        // The server's order is filled with the locally chosen plate, brand, type, service names
        // and first auth before it is shown. getSelectedNames relies on at least one service being
        // selected, which validateInput already required.
        viewModel.userOrder.observe(this, Observer {
            it?.vehiclePlate = vehiclePlate
            it?.vehicleBrandName = vehicleBrand?.fullname
            it?.vehicleType = vehicleType?.priceName
            it?.orderPayName = "微信扫描支付、绿呼App扫描支付"
            it?.serviceContents = getSelectedNames()
            it?.authAvatar = userAuth?.picture
            it?.authName = userAuth?.realName
            it?.authUserId = userAuth?.userId
            startActivity(SuccessOrderActivity.createIntent(this, it))
        })
        // Only the first entry of a non-empty list is kept, and an empty or null list leaves the
        // previous userAuth in place.
        viewModel.userAuths.observe(this, Observer {
            if (it != null && it.isNotEmpty()) {
                info {
                    "user auth $it"
                }
                userAuth = it.first()
            }
        })
        // Setting these tags is what triggers loading. The retry listener sets "retry" to load
        // again.
        viewModel.setWashTypeTag("created")
        viewModel.setPriceTypeTag("created")
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
        locationClient?.stopLocation()
        locationClient?.onDestroy()
        locationClient = null
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so each return to the screen adds a subscription and, if
        // granted, starts another single fix.
        requestPermissions()
    }

    private fun obtainViewModel(): AppointmentManagerViewModel =
            ViewModelProviders.of(this, factory).get(AppointmentManagerViewModel::class.java)

    private fun requestPermissions() {
        val permissions = RxPermissions(this).request(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)
        disposables.add(permissions.subscribe {
            if (it) {
                startLocating()
            }
        })
    }

    /**
     * Rebuilds the vehicle-type chips from scratch. A tap clears every type's selected flag, greys
     * every chip in the row, then highlights the tapped chip and marks its type, so at most one
     * type is selected at a time.
     */
    private fun updateVehicleTypeContainer(list: List<PriceType>?) {
        vehicleTypeView?.findViewById<LinearLayout>(R.id.vehicleTypeLyt)?.removeAllViews()
        list?.forEach { type ->
            val item = layoutInflater.inflate(R.layout.item_vehicle_type, vehicleTypeView?.findViewById<LinearLayout>(R.id.vehicleTypeLyt), false)
            item.findViewById<AppCompatTextView>(R.id.nameTv).text = type.priceName
            item.onClick {
                list.forEach {
                    it.selected = false
                }
                vehicleTypeView?.findViewById<LinearLayout>(R.id.vehicleTypeLyt)?.let {
                    for (index in 0..(it.childCount - 1)) {
                        val target = it.getChildAt(index)
                        // mutate() is called on the background first, so recoloring one chip does
                        // not change the drawable state shared with chips inflated from the same
                        // resource.
                        val icon = target.findViewById<AppCompatTextView>(R.id.nameTv)
                        (icon.background.mutate() as GradientDrawable).setColor(Color.parseColor("#bcbcbc"))
                    }
                }
                val icon = item.findViewById<AppCompatTextView>(R.id.nameTv)
                (icon.background.mutate() as GradientDrawable).setColor(Color.parseColor("#8bceff"))

                type.selected = true
                vehicleType = type
            }
            vehicleTypeView?.findViewById<LinearLayout>(R.id.vehicleTypeLyt)?.addView(item)
        }
    }

    /**
     * Each row is tagged with its priceId so setServiceSelected can find it later. On selection,
     * every unselected prerequisite listed in beforeService is also selected. On deselection,
     * every selected dependent listed in extraService is also deselected. Only one level is
     * followed, because the added or removed services' own lists are not read.
     */
    private fun updateServiceContainer(list: List<PriceType>?) {
        findViewById<LinearLayout>(R.id.serviceTypeContainer).removeAllViews()
        list?.forEach { type ->
            val item = layoutInflater.inflate(R.layout.item_appointment_create,
                    findViewById<LinearLayout>(R.id.serviceTypeContainer),
                    false)
            item.tag = type.priceId
            item.findViewById<AppCompatTextView>(R.id.nameTv).text = type.priceName
            item.findViewById<AppCompatTextView>(R.id.priceTv).text =
                    String.format(Locale.CHINA, "￥%.2f", type.priceNumber)
            item.onClick {
                if (!type.selected) {
                    val before = type.beforeService
                    if (before != null && before.isNotEmpty()) {
                        // The lists are "|"-separated priceIds, and each one must parse as an Int
                        // and exist in list. For example, with beforeService "3|5" and only 5
                        // already selected, tapping the service selects 3 and the toast names only
                        // service 3.
                        val arr = before.split("|")
                        val beforeStr = StringBuilder()
                        arr.forEach {
                            val t = findPriceType(list, it.toInt())
                            if (!t.selected) {
                                t.selected = true
                                beforeStr.append(t.priceName).append("|")
                                setServiceSelected(it.toInt(), true)
                            }
                        }
                        if (beforeStr.toString().isNotEmpty()) {
                            Toast.makeText(this@AppointmentManagerActivity, "${type.priceName}服务需要$beforeStr 服务支持", Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    val extra = type.extraService
                    if (extra != null && extra.isNotEmpty()) {
                        val arr = extra.split("|")
                        val extraStr = StringBuilder()
                        arr.forEach {
                            val t = findPriceType(list, it.toInt())
                            if (t.selected) {
                                t.selected = false
                                extraStr.append(t.priceName).append("|")
                                setServiceSelected(it.toInt(), false)
                            }
                        }
                        if (extraStr.toString().isNotEmpty()) {
                            Toast.makeText(this@AppointmentManagerActivity, "取消${type.priceName}服务会将$extraStr 服务一并取消", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                // The tapped service flips only after its prerequisites or dependents are handled,
                // and only its own row is redrawn here. The other rows were redrawn through
                // setServiceSelected.
                type.selected = !type.selected
                updateItemSelection(item, type.selected)
            }
            findViewById<LinearLayout>(R.id.serviceTypeContainer).addView(item)
        }
    }

    /**
     * Only changes the look of a row, meaning the check icon and the accent or normal text color.
     * It never touches the selected flags.
     */
    private fun updateItemSelection(item: View, selected: Boolean) {
        item.findViewById<AppCompatImageView>(R.id.selectIv)
                .setImageResource(if (selected) R.drawable.order_selected else R.drawable.order_select_default)
        item.findViewById<AppCompatTextView>(R.id.nameTv).apply {
            setTextColor(ContextCompat.getColor(this@AppointmentManagerActivity, if (selected) R.color.colorAccent else R.color.common_font_color))
        }
        item.findViewById<AppCompatTextView>(R.id.priceTv).apply {
            setTextColor(ContextCompat.getColor(this@AppointmentManagerActivity, if (selected) R.color.colorAccent else R.color.common_font_color))
        }
    }

    /**
     * Scans every row in the service container. The Int cast relies on every child having been
     * tagged with a priceId in updateServiceContainer.
     */
    private fun setServiceSelected(id: Int, selected: Boolean) {
        findViewById<LinearLayout>(R.id.serviceTypeContainer).apply {
            for (index in 0..(childCount - 1)) {
                val item = getChildAt(index)
                val tag = item.tag as Int
                if (tag == id) {
                    updateItemSelection(item, selected)
                }
            }
        }
    }

    private fun findPriceType(list: List<PriceType>, priceId: Int): PriceType {
        // first throws when no type has the id, so every id named in beforeService or extraService
        // must be in the current list.
        return list.first { it.priceId == priceId }
    }

    /**
     * The rows are tagged by their index, 0 for the brand and 1 for the plate, and
     * onVehicleInfoClick dispatches on that tag. onActivityResult finds the brand row as child 0,
     * so the brand row must stay first.
     */
    private fun initView() {
        val keys = arrayOf("车型", "车牌")
        val values = arrayOf("请选择汽车类型", "请输入车牌号码")
        findViewById<LinearLayout>(R.id.vehicle_info_container).removeAllViews()
        keys.forEachIndexed { index, s ->
            val item = layoutInflater.inflate(R.layout.item_appointment_info_select, findViewById<LinearLayout>(R.id.vehicle_info_container), false)
            item.findViewById<AppCompatTextView>(R.id.hintTv).text = s
            item.tag = index
            item.findViewById<AppCompatTextView>(R.id.valueTv).text = values[index]
            item.onClick { onVehicleInfoClick(it) }
            findViewById<LinearLayout>(R.id.vehicle_info_container).addView(item)
        }
        vehicleTypeView = layoutInflater.inflate(R.layout.item_appointment_vehicle_type, findViewById<LinearLayout>(R.id.vehicle_info_container), false)
        findViewById<LinearLayout>(R.id.vehicle_info_container).addView(vehicleTypeView)
        findViewById<NetworkStateLayout>(R.id.stateLyt).setOnRetryListener(object : NetworkStateLayout.OnRetryListener {
            // Before any order attempt, a retry reloads both lists. Once an order has been
            // attempted, it submits again with the current inputs.
            override fun onRetry() {
                if (initLoaded) {
                    submitOrder()
                } else {
                    viewModel.setWashTypeTag("retry")
                    viewModel.setPriceTypeTag("retry")
                }
            }
        })
        findViewById<Button>(R.id.createBtn).onClick {
            submitOrder()
        }
    }

    /**
     * Runs only after validateInput, so location is non-null and the fallbacks never apply here.
     * The position is sent as "latitude,longitude", for example 31.2 and 121.5 become
     * "31.2,121.5".
     */
    private fun submitOrder() {
        if (validateInput()) {
            val locationInfo = location?.address ?: ""
            val location = "${this.location?.latitude ?: 0},${this.location?.longitude}"
            viewModel.setOrderParams(OrderParams(null,
                    locationInfo,
                    "代客下单",
                    vehiclePlate ?: "",
                    vehicleType?.priceId ?: 0,
                    vehicleBrand?.id ?: 0,
                    getSelectedIds(),
                    location))
        }
    }

    /**
     * Each selected id gets a trailing comma, so services 3 and 7 give "3,7,".
     */
    private fun getSelectedIds(): String {
        val builder = StringBuilder()
        serviceTypes?.forEach {
            if (it.selected) {
                builder.append(it.priceId).append(",")
            }
        }
        return builder.toString()
    }

    /**
     * The last character is cut off to drop the trailing separator, so "A、B、" becomes "A、B". At
     * least one service must be selected.
     */
    private fun getSelectedNames(): String {
        val builder = StringBuilder()
        serviceTypes?.forEach {
            if (it.selected) {
                builder.append(it.priceName).append("、")
            }
        }
        val str = builder.toString()
        return str.substring(0, str.length - 1)
    }

    /**
     * Checks run in a fixed order, and only the first failure is shown as a toast. A missing
     * location also starts a new fix, so a later tap can pass.
     */
    private fun validateInput(): Boolean {
        if (vehicleBrand == null) {
            Toast.makeText(this, "请先选择车辆品牌类型", Toast.LENGTH_SHORT).show()
            return false
        }
        if (vehiclePlate == null) {
            Toast.makeText(this, "请选填写车牌号码", Toast.LENGTH_SHORT).show()
            return false
        }
        if (vehicleType == null) {
            Toast.makeText(this, "请先选择车辆类型", Toast.LENGTH_SHORT).show()
            return false
        }
        if (serviceTypes == null) {
            Toast.makeText(this, "暂无服务，请退出页面重试", Toast.LENGTH_SHORT).show()
            return false
        }
        if (serviceTypes!!.all { !it.selected }) {
            Toast.makeText(this, "请先选择服务", Toast.LENGTH_SHORT).show()
            return false
        }
        if (location == null) {
            Toast.makeText(this, "暂未获取定位信息，请检查定位，稍后尝试", Toast.LENGTH_SHORT).show()
            startLocating()
            return false
        }
        return true
    }

    /**
     * Tag 0 opens the brand picker with request code 257, which onActivityResult matches. Tag 1
     * opens the plate dialog for the tapped row.
     */
    private fun onVehicleInfoClick(view: View?) {
        val id = view?.tag as Int
        when (id) {
            0 -> {
                startActivityForResult(VehicleBrandActivity.launcher.createIntent(this, false), 257)
            }
            1 -> {
                showPlateDialog(view)
            }
        }
    }

    /**
     * The chosen plate is stored for submission and also shown in the tapped row's value text.
     */
    private fun showPlateDialog(view: View?) {
        val dialog = VehiclePlateDialog()
        dialog.show(supportFragmentManager, object : VehiclePlateDialog.OnPlateSelectedListener {
            override fun onPlateSelected(plate: String) {
                vehiclePlate = plate
                view?.findViewById<AppCompatTextView>(R.id.valueTv)?.text = plate
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            257 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The brand comes back as a Serializable extra under this key, and the brand
                    // row's value text is updated to its full name.
                    vehicleBrand = data?.getSerializableExtra("com.sysabex.vehicle.brand") as VehicleBrand
                    findViewById<LinearLayout>(R.id.vehicle_info_container).getChildAt(0).apply {
                        findViewById<AppCompatTextView>(R.id.valueTv).text = vehicleBrand?.fullname
                    }
                }
            }
        }
    }

    /**
     * Only errorCode 0 replaces location. On an error the code and message are logged, and any
     * earlier fix is kept.
     */
    private val locationListener = AMapLocationListener {
        it?.let {
            if (it.errorCode == 0) {
                location = it
                info {
                    "location callback"
                }
            } else {
                Log.e("AmapError", "location Error, ErrCode:"
                        + it.errorCode + ", errInfo:"
                        + it.errorInfo)
            }
        }
    }

    /**
     * One client is created lazily and reused, and setOnceLocation(true) makes each call deliver a
     * single fix to locationListener. onDestroy stops and releases the client.
     */
    private fun startLocating() {
        info {
            "start location"
        }
        if (locationClient == null) {
            locationClient = AMapLocationClient(this)
        }
        locationClient?.setLocationListener(locationListener)
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        locationOption.setOnceLocation(true)
        locationClient?.let {
            it.setLocationOption(locationOption)
            it.startLocation()
        }

    }
}

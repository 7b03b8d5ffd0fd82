/*
 * Shows one car-wash order and the actions that fit its status, driven by the LiveData of
 * WashOrderViewModel. onActivityCreated registers observers on the view's lifecycle, then asks for
 * the current user and then for the order. Each order update does four things in order: it stores
 * the status in washType, fills the detail rows, stores the order, and rebuilds the status area
 * and options menu. washType is the shared state that picks the status section, the detail rows
 * shown and whether the cancel/transfer menu exists. The small listener and observer classes in
 * this package call back into the fragment's internal members to navigate, launch the wash
 * process, dial the owner or reload the order.
 */
package com.sysabex.carwashbusiness.ui.wash.accept

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatRatingBar
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.CardView
import android.support.v7.widget.Toolbar
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.di.BindingMarker
import com.sysabex.carwashbusiness.imageloading.GlideApp
import com.sysabex.carwashbusiness.model.Appointment
import com.sysabex.carwashbusiness.model.CarService
import com.sysabex.carwashbusiness.model.Status
import com.sysabex.carwashbusiness.ui.components.FlowLayout
import com.sysabex.carwashbusiness.ui.components.ItemsDialogFragment
import com.sysabex.carwashbusiness.ui.components.PictureViewActivity
import com.sysabex.carwashbusiness.ui.components.TagAdapter
import com.sysabex.carwashbusiness.ui.components.TagFlowLayout
import com.sysabex.carwashbusiness.ui.live.VideoListActivity
import com.sysabex.carwashbusiness.ui.wash.comment.CommentDialogFragment
import com.sysabex.carwashbusiness.ui.wash.process.CarWashProcessActivity
import com.sysabex.carwashbusiness.util.activity.allGranted
import com.sysabex.carwashbusiness.util.activity.dialPhone
import com.sysabex.carwashbusiness.util.activity.replaceFragment
import com.sysabex.carwashbusiness.util.activity.setupBackNavigation
import com.google.gson.Gson

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.alert
import org.jetbrains.anko.info
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import javax.inject.Inject

/**
 * Displays order details and drive to user with maps apps installed on the
 * device.
 */
class AcceptOrderFragment : Fragment(), BindingMarker, AnkoLogger {

    @Inject
    lateinit var preferences: SharedPreferences

    // region Dagger
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    // endregion

    private lateinit var rootView: View
    /**
     * Assigned in onActivityCreated once the observers are registered; click handlers and observer
     * callbacks read it only when they fire.
     */
    internal lateinit var viewModel: WashOrderViewModel
    //上个界面传过来的订单id
    internal var appointmentId: Long = 0
    //订单对象
    internal lateinit var appointment: Appointment
    //取消订单提示dialog
    internal lateinit var cancelDialog: AlertDialog
    //订单状态：1.待接单 2.已取消 3.已改派 4.进行中 5.待评价 6.已完成
    private var washType = "1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true) //如果要对Menu进行操作，必须setHasOptionsMenu(true)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The inflated root is kept in rootView because most later lookups go through it rather
        // than through getView().
        rootView = inflater.inflate(R.layout.fragment_wash_order_list, container, false)

        return rootView
    }

    /**
     * The order id falls back to 0 when the argument is missing, and onActivityCreated then
     * requests no order.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //获取上个界面传过来的订单id
        appointmentId = arguments?.getLong("appointmentId",0) ?: 0
        //设置标题栏文字
        setupBackNavigation(rootView.findViewById<Toolbar>(R.id.toolbar), R.string.order_detail)
        //刷新按钮点击事件
        bindRetryButton()
        
    }

    //显示与隐藏toolbar的信息
    override fun onCreateOptionsMenu(
            menu: Menu?,
            inflater: MenuInflater?
    ) {
        // The cancel and transfer items exist only while washType is "4". The appointment observer
        // calls invalidateOptionsMenu after each status change, so this runs again with the new
        // value.
        if (washType == "4") {
            inflater?.inflate(R.menu.menu_order_detail, menu)
        }


        super.onCreateOptionsMenu(menu, inflater)
    }


    //toolbar的点击事件
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
        //取消订单
            R.id.menu_item_cancel -> {
                showCancelDialog()
            }
        //转单
            R.id.menu_item_transfer_order -> {
                // Replaces this fragment inside R.id.container, passing only the order id to the
                // transfer screen.
                replaceFragment(R.id.container, TransferOrderFragment.newInstance(appointmentId))
            }
        }
        // Returns true for any item, matched or not, so the selection is reported as handled here.
        return true
    }

    //取消订单的弹窗处理
    private fun showCancelDialog() {
        // A fresh dialog view and AlertDialog are built on every call and stored in cancelDialog.
        // CancelStateObserver reads that field, so it depends on this method having run first.
        val dialogView = layoutInflater.inflate(R.layout.dialog_cacel_order_dialog, null)
        cancelDialog = AlertDialog.Builder(rootView.context, R.style.CancelDialog)
                .setView(dialogView)
                .create()
        //提交按钮点击事件
        dialogView.findViewById<AppCompatButton>(R.id.dialogSubmit).setOnClickListener {
            //如果没有填写取消原因，提示用户请填写取消原因
            if (dialogView.findViewById<AppCompatEditText>(R.id.reasonEdit).text?.isBlank() == true) {
                // A blank or whitespace-only reason stops here with a toast, and no cancel request
                // is sent.
                Toast.makeText(requireActivity(), "请填写取消原因！", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            //将取消原因传给后台——取消订单
            viewModel.cancelAppointment(appointmentId, dialogView.findViewById<AppCompatEditText>(R.id.reasonEdit).text.toString())
        }
        cancelDialog.show()
    }

    //刷新按钮点击事件
    private fun bindRetryButton() {
        // The listener reads viewModel at click time, so binding it from onViewCreated, before
        // onActivityCreated assigns the field, does not touch it while it is uninitialized.
        rootView.findViewById<TextView>(R.id.retry)
                .setOnClickListener { viewModel.loadAppointment(appointmentId) }
    }

    //订单状态处理
    private fun updateStatusView() {
        //清空订单状态容器View
        rootView.findViewById<LinearLayout>(R.id.orderStatusContainer).removeAllViews()
        //然后根据订单状态添加View
        when (washType) {
        //待接单
            "1" -> {
                //根据arguments的数值判断是否是被改派的订单
                if (arguments?.getBoolean("dispatch_record_key", false) == true) {
                    // Both branches add into the container that was just cleared, so repeated
                    // calls from the appointment and user observers do not stack buttons.
                    showDispatchAcceptButton()
                } else {
                    showAcceptButton()
                }
            }
        //用户取消
            "2" -> {
                // Both cancel statuses, "2" and "7", share one tip card and differ only in the
                // heading passed in. Any status without a branch, such as "3", leaves the
                // container empty.
                showCancelTip("用户取消")
            }
        //进行中
            "4" -> {
                // Status "4" can be handled twice: once from the appointment observer and again
                // from the user observer when the worker arrives. The cleared container keeps the
                // rerun from adding a second row.
                showAcceptedButtons()
            }
        //待评价
            "5" -> {
                showCommentSection()
            }
        //已完成
            "6" -> {
                showFinishButton()
            }
        //服务人员取消
            "7" -> {
                showCancelTip("服务人员取消")
            }
            else -> {
                //do nothing
            }
        }
    }

    //展示取消原因
    private fun showCancelTip(type: String) {
        // Falls back to the fixed text only when detail or its cancelInfo is null; an empty
        // cancelInfo string is shown as it is.
        rootView.findViewById<CardView>(R.id.cancelTipsLyt).visibility = View.VISIBLE
        rootView.findViewById<AppCompatTextView>(R.id.tips).text = type
        rootView.findViewById<TextView>(R.id.cancelReason).text = appointment.detail?.cancelInfo
                ?: "未填写原因"
    }

    //展示完成按钮
    private fun showFinishButton() {
        // Reuses the accept_button layout with a new label. The tap launches the wash process with
        // type 2, while the start-wash action button uses type 1.
        rootView.findViewById<LinearLayout>(R.id.orderStatusContainer).setBackgroundColor(Color.TRANSPARENT)
        val acceptBtn = layoutInflater.inflate(R.layout.accept_button, rootView.findViewById(R.id.orderStatusContainer), false)
        acceptBtn.findViewById<AppCompatButton>(R.id.acceptBtn).text = "完成服务流程"
        acceptBtn.setOnClickListener {
            launchWashProcess(2)
        }
        rootView.findViewById<LinearLayout>(R.id.orderStatusContainer).addView(acceptBtn)
    }

    //展示评论
    private fun showCommentSection() {
        info {
            "is comment: ${appointment.isComment}"
        }
        // isComment selects the comment card: "0" shows the comment button, "1" shows the stored
        // comment and "2" hides both. Other values leave both cards as they were.
        when(appointment.isComment){
        //"未评价"
            "0"->{
                rootView.findViewById<CardView>(R.id.commentBtnLyt).visibility = View.VISIBLE
                rootView.findViewById<CardView>(R.id.myCommentLyt).visibility = View.GONE
                rootView.findViewById<AppCompatButton>(R.id.commentBtn)
                        .setOnClickListener {
                            val dialog = CommentDialogFragment.newInstance(
                                    appointment.appointmentId,
                                    appointment.userId)
                            // Not cancelable, so back and outside taps do not close it. On submit
                            // the host activity gets RESULT_OK and the order is reloaded, which
                            // rebuilds this section from the new data.
                            dialog.isCancelable = false
                            dialog.submitListener = {
                                //设置结果
                                activity?.setResult(Activity.RESULT_OK)

                                viewModel.loadAppointment(appointmentId)
                            }
                            dialog.show(fragmentManager,"comment")
                        }
            }
            //"已评价"
            "1"->{
                rootView.findViewById<CardView>(R.id.commentBtnLyt).visibility = View.GONE
                rootView.findViewById<CardView>(R.id.myCommentLyt).visibility = View.VISIBLE

                // Only the first entry of commentList is shown; with an empty list the card
                // becomes visible but its fields are not filled.
                if (appointment.commentList.isNotEmpty()){
                    val comment = appointment.commentList[0]

                    rootView.findViewById<AppCompatRatingBar>(R.id.commentRating).rating = comment.grace.toFloat()

                    // Splitting drops empty pieces, so "a,,b," yields the two tags a and b. A null
                    // or all-empty label string sets no adapter.
                    val tags = comment.lableNames?.split(",")?.filter { it.isNotEmpty() }
                    if (tags?.isNotEmpty() == true){
                        rootView.findViewById<TagFlowLayout>(R.id.tags).apply {
                            adapter = object : TagAdapter<String>(tags){
                                override fun getView(parent: FlowLayout?, position: Int, label: String): View {
                                    return TextView(rootView.context).apply {
                                        background = ContextCompat.getDrawable(rootView.context, R.drawable.comment_label_bg)
                                        gravity = Gravity.CENTER
                                        textSize = 16f
                                        textColor = Color.parseColor("#3daeff")
                                        text = label
                                    }
                                }

                            }
                        }
                    }

                    // Only an empty content string is replaced by "无"; a null content is passed to
                    // the TextView as is.
                    rootView.findViewById<TextView>(R.id.description).text = if (comment.content?.isEmpty() == true) "无" else comment.content
                }

            }
            "2"->{
                rootView.findViewById<CardView>(R.id.commentBtnLyt).visibility = View.GONE
                rootView.findViewById<CardView>(R.id.myCommentLyt).visibility = View.GONE
            }
            else->{}
        }

        //开始处理照片流程
        rootView.findViewById<ConstraintLayout>(R.id.completePicturesLyt).visibility = View.VISIBLE

        //清空开始清洗照片
        rootView.findViewById<LinearLayout>(R.id.startWashPicsContainer).removeAllViews()
        //最多4张开始清洗照片
        val startWashPictures = appointment.pictureList.filter { it.type == "1" }.take(4)
        //开始清洗照片url集合
        val startWashPictureUrls = startWashPictures.map { it.url }
        // At most four pictures of type "1" are taken, and the URL list keeps the same order, so
        // the index i given to StartPicClickListener points at the tapped picture. For example,
        // six such pictures show the first four, and tapping the third opens the viewer at index 2
        // of four URLs. The container is cleared first, so a reload does not append a second set.
        startWashPictures.forEachIndexed { i, picture ->
            val pictureView = layoutInflater.inflate(R.layout.common_imageview, rootView.findViewById(R.id.startWashPicsContainer), false)
            GlideApp.with(rootView.context)
                    .load(picture.url)
                    .placeholder(R.drawable.gray_placeholder)
                    .transform(MultiTransformation<Bitmap>(CenterCrop(), RoundedCorners(10)))
                    .into(pictureView.findViewById<AppCompatImageView>(R.id.image))
            pictureView.setOnClickListener(StartPicClickListener(i, this, startWashPictureUrls))
            rootView.findViewById<LinearLayout>(R.id.startWashPicsContainer).addView(pictureView)
        }

        //结束清洗图片
        rootView.findViewById<LinearLayout>(R.id.stopWashPicsContainer).removeAllViews()
        // Same handling for type "2" pictures, capped at four and feeding StopPicClickListener.
        val stopWashPictures =
                appointment.pictureList.filter { it.type == "2" }.take(4)
        //结束清洗照片url集合
        val stopWashPictureUrls = stopWashPictures.map { it.url }
        stopWashPictures.forEachIndexed { i, picture ->
            val pictureView = layoutInflater.inflate(R.layout.common_imageview, rootView.findViewById(R.id.startWashPicsContainer), false)
            GlideApp.with(rootView.context)
                    .load(picture.url)
                    .placeholder(R.drawable.gray_placeholder)
                    .transform(MultiTransformation<Bitmap>(CenterCrop(), RoundedCorners(10)))
                    .into(pictureView.findViewById<AppCompatImageView>(R.id.image))
            pictureView.setOnClickListener(StopPicClickListener(i, this, stopWashPictureUrls))
            rootView.findViewById<LinearLayout>(R.id.stopWashPicsContainer).addView(pictureView)
        }

        // view is non-null here because this runs from observers bound to the view lifecycle; the
        // video list receives the order id under extra_appointmentid.
        view!!.findViewById<AppCompatButton>(R.id.checkRecordBtn).setOnClickListener {

            val intent = Intent(activity, VideoListActivity::class.java)
            intent.putExtra("extra_appointmentid",appointmentId)
            startActivity(intent)
        }

    }

    //展示接单后的相关按钮
    private fun showAcceptedButtons() {
        // The worker is read from the database apart from the order: until he is there nothing is
        // decided, and the user observer runs this again when he arrives.
        if (viewModel.user.value == null) return
        //如果接单id不等于当前用户id，表示该订单已被别人接取
        if (!(appointment.acceptId == viewModel.user.value?.userId)){
            // The toast is followed by finishing the host activity, and nothing is added to the
            // status container.
            Toast.makeText(requireActivity(), "该订单已被别人接取！", Toast.LENGTH_SHORT).show()
            activity?.finish()
            return
        }
        //按钮的图标
        val imageIds = arrayOf(R.drawable.details_location_icon, R.drawable.details_vehiclecleaning_icon,
                R.drawable.details_contact_icon)
        // The row is attached before its buttons are added. updateStatusView, the only caller, has
        // already cleared the container.
        val actionBtnsLyt =
                layoutInflater.inflate(R.layout.accepted_btn_lyt, rootView.findViewById(R.id.orderStatusContainer), false) as LinearLayout
        rootView.findViewById<LinearLayout>(R.id.orderStatusContainer).addView(actionBtnsLyt)
        ////展示的文字：地图导航、开始清洗、联系车主
        val stringIds = arrayOf(R.string.map_nav, R.string.starting_wash, R.string.contact_car_user).map { getString(it) }
        // stringIds, imageIds and ActionButtonClickListener all key on the same index: 0 is map
        // navigation, 1 is start wash and 2 is contact owner. Label, icon and action stay matched
        // only while the three keep this order.
        stringIds.forEachIndexed { index, s ->
            val btn = layoutInflater.inflate(R.layout.wash_car_item_btn, actionBtnsLyt, false)
            btn.findViewById<TextView>(R.id.text).text = s
            btn.findViewById<AppCompatImageView>(R.id.image).setImageResource(imageIds[index])
            btn.setOnClickListener(ActionButtonClickListener(index, this, actionBtnsLyt, imageIds))
            if (index == 0) {
                val listener = View.OnLongClickListener {
                    // The long press on the first button opens the same three-entry map chooser as
                    // showMapChooser. Entry positions 0, 1 and 2 must match the navigate calls in
                    // the when.
                    ItemsDialogFragment.newInstance().showItems(arrayOf("高德地图导航", "百度地图导航", "腾讯地图导航"), DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        when (which) {
                            0 -> navigateAmap()
                            1 -> navigateBaiduMap()
                            2 -> navigateTencentMap()
                        }
                    }, fragmentManager)

                    // Returning true consumes the long press, so no click is delivered after it.
                    return@OnLongClickListener true
                }
                btn.setOnLongClickListener(listener)
            }
            // Weight 1 on each wrap_content button splits the row's leftover width in equal parts
            // among the three.
            btn.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            actionBtnsLyt.addView(btn)

            // A divider follows every button except the last, so three buttons get two dividers,
            // after indexes 0 and 1.
            if (index != imageIds.size - 1) {
                val line =
                        layoutInflater.inflate(R.layout.verticle_btn_line, actionBtnsLyt, false)

                actionBtnsLyt.addView(line)
            }
        }
    }

    //腾讯地图
    private fun navigateTencentMap() {
        // The route URI is built only after the package check passes; when it fails, a toast is
        // shown and no intent is sent. The destination coordinates come from appointment.latitude
        // and appointment.longitude.
        if (!isAppInstalled("com.tencent.map")) {
            Toast.makeText(requireActivity(), "尚未安装腾讯地图", Toast.LENGTH_SHORT).show()
            return
        }

        val uri =
                Uri.parse("qqmap://map/routeplan?type=drive&from=&fromcoord=&to=目的地&tocoord=${appointment.latitude},${appointment.longitude}&policy=0&referer=示例应用")

        // ACTION_VIEW with this custom URI scheme goes to the installed app that handles that
        // scheme.
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    //百度地图
    private fun navigateBaiduMap() {
        // Same check-then-launch order as navigateTencentMap, with the order's coordinates put
        // into the location parameter.
        if (!isAppInstalled("com.baidu.BaiduMap")) {
            Toast.makeText(requireActivity(), "尚未安装百度地图", Toast.LENGTH_SHORT).show()
            return
        }
        val uri =
                Uri.parse("baidumap://map/geocoder?location=${appointment.latitude},${appointment.longitude}")

        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    //高德地图
    private fun navigateAmap() {
        // Same check-then-launch order, with the order's coordinates put into the destination
        // parameters.
        if (!isAppInstalled("com.autonavi.minimap")) {
            Toast.makeText(requireActivity(), "尚未安装高德地图", Toast.LENGTH_SHORT).show()
            return
        }
        val uri =
                Uri.parse("androidamap://route?sourceApplication=示例应用&slat=&slon=&sname=我的位置&dlat=${appointment.latitude}&dlon=${appointment.longitude}&dname=目的地&dev=0&t=2")

        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    //判断有没有安装app
    private fun isAppInstalled(packageName: String): Boolean {
        // An empty name returns false without querying. A null context or package manager also
        // ends in false through the null-safe chain.
        if (packageName.isEmpty()) {
            return false
        }
        // Lists the installed applications with no flags and keeps those whose package name equals
        // the argument exactly, so a prefix or a different case does not match.
        val installedPackages = context?.packageManager?.getInstalledApplications(0)

        return installedPackages?.filter { it.packageName == packageName }?.isNotEmpty() == true
    }

    //处理被改派订单的处理（接单/拒单）
    private fun showDispatchAcceptButton() {
        rootView.findViewById<LinearLayout>(R.id.orderStatusContainer).setBackgroundColor(Color.TRANSPARENT)
        val acceptBtnLyt =
                layoutInflater.inflate(R.layout.dispatch_accept_lyt, rootView.findViewById(R.id.orderStatusContainer), false)
        //接单
        acceptBtnLyt.findViewById<TextView>(R.id.confirmBtn).setOnClickListener {
            // updateStatus gets 1 to accept the reassigned order and 0 to reject it, both with
            // this order's id.
            viewModel.updateStatus(1,appointmentId)
        }
        //拒单
        acceptBtnLyt.findViewById<TextView>(R.id.cancelBtn).setOnClickListener {
            viewModel.updateStatus(0,appointmentId)
        }
        rootView.findViewById<LinearLayout>(R.id.orderStatusContainer).addView(acceptBtnLyt)
    }

    //添加一个普通的接单按钮
    private fun showAcceptButton() {
        rootView.findViewById<LinearLayout>(R.id.orderStatusContainer).setBackgroundColor(Color.TRANSPARENT)
        val acceptBtn =
                layoutInflater.inflate(R.layout.accept_button, rootView.findViewById(R.id.orderStatusContainer), false)
        acceptBtn.setOnClickListener {
            // dispatch starts the accept request. While it runs, the dispatched observer relabels
            // the acceptBtn inside this layout, and AcceptResultObserver reloads the order once an
            // appointment comes back.
            viewModel.dispatch(appointmentId)
        }
        rootView.findViewById<LinearLayout>(R.id.orderStatusContainer).addView(acceptBtn)
    }

    //跳转到洗车流程界面
    internal fun launchWashProcess(processWashType: Int) {
        // The host activity's result is set before the process screen opens. Request code 1 pairs
        // with onActivityResult, which finishes the host when that screen returns RESULT_OK.
        activity?.setResult(Activity.RESULT_OK)
        startActivityForResult(requireActivity().intentFor<CarWashProcessActivity>(
                "appointmentId" to appointmentId,
                "processWashType" to processWashType,
                "startTime" to appointment.arriveTime
        ),1)
    }

    //地图选择对话框
    internal fun showMapChooser() {
        // Entry positions 0, 1 and 2 call navigateAmap, navigateBaiduMap and navigateTencentMap;
        // the dialog is dismissed before navigation starts.
        ItemsDialogFragment.newInstance().showItems(arrayOf("高德地图导航", "百度地图导航", "腾讯地图导航"), DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            when (which) {
                0 -> navigateAmap()
                1 -> navigateBaiduMap()
                2 -> navigateTencentMap()
            }
        }, fragmentManager)
    }

    //联络车主
    internal fun callContact() {
        //权限问题
        if (ContextCompat.checkSelfPermission(rootView.context,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), 1)
            // The request uses code 1, which onRequestPermissionsResult handles. When permission
            // is granted there, it dials at once without the confirmation dialog below, and this
            // call itself does nothing more.
            return
        }
        val phone = appointment.detail?.contactPhone?.trim()
        requireActivity().alert {
            title = "提示"
            message = "是否拨打电话-$phone"

            positiveButton(R.string.confirm) {
                it.dismiss()
                // Confirming dials only when the trimmed phone is non-null.
                phone?.let { return@let this@AcceptOrderFragment.dialPhone(it) }
            }
            negativeButton(R.string.cancel) {
                it.dismiss()
            }
        }.show()
    }

    //重写申请权限返回值
    override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        // Permission code 1 and the activity-result code 1 from launchWashProcess arrive through
        // separate callbacks, so they do not collide.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //只有一个权限，所以不用判断数组大小
        if (requestCode == 1 && allGranted(grantResults)) {
            // A null phone becomes an empty string here, and dialPhone is still called with it.
            val phone = appointment.detail?.contactPhone?.trim() ?: ""
            dialPhone(phone)
        }
    }

    /**
     * Observers use the fragment's view as lifecycle owner, so they are removed when the view is
     * destroyed, as on the way to the transfer screen, and the returning view adds them afresh.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //构建WashOrderViewModel
        val viewModel = createViewModel()
        // Every message value becomes a short toast; a null value shows an empty one.
        viewModel.message.observe(viewLifecycleOwner, Observer {
            Toast.makeText(requireActivity(),
                    it ?: "",
                    Toast.LENGTH_SHORT)
                    .show()
        })
        viewModel.appointment.observe(viewLifecycleOwner, Observer {
            //当请求到对应订单id的数据后返回，先判断是否为空
            if (it != null) {
                try {
                    // Any exception is only printed. The screen can stay partly bound, and
                    // appointment is then not updated.
                    //将订单状态更新
                    washType = it.status
                    // bindOrderDetails reads washType, so the status is stored on the line above
                    // first. The order is assigned only afterwards, and updateStatusView and its
                    // helpers read that field.
                    bindOrderDetails(it)
                    this.appointment = it

                    //更新订单状态
                    updateStatusView()
                    //更新标题栏
                    activity?.invalidateOptionsMenu()
                    rootView.findViewById<AppCompatTextView>(R.id.statusBannerTv).visibility = View.VISIBLE
                    // The banner background follows the order's type: "1" and "2" share one
                    // drawable, "3" has another and any other value gets the default.
                    rootView.findViewById<AppCompatTextView>(R.id.statusBannerTv).background = ContextCompat.getDrawable(rootView.context,
                            when(it.type.toString()){
                                "1"-> R.drawable.ic_order_detail_washing
                                "2"-> R.drawable.ic_order_detail_washing
                                "3"-> R.drawable.ic_order_detail_repair
                                else->R.drawable.ic_order_detail_default
                            })
                    rootView.findViewById<AppCompatTextView>(R.id.statusBannerTv).text = it.typeName
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        viewModel.user.observe(viewLifecycleOwner, UserInfoObserver)
        // This second user observer rebuilds the status area for an in-progress order, because
        // showAcceptedButtons returns early until the user is present.
        viewModel.user.observe(viewLifecycleOwner, Observer { if (washType == "4") updateStatusView() })
        // Looks up acceptBtn inside the status container, so it expects the accept_button layout
        // to be there when dispatched changes. True shows the in-progress text; false or null
        // shows the normal label.
        viewModel.dispatched.observe(viewLifecycleOwner, Observer {
            //接单后获取请求结果
            rootView.findViewById<LinearLayout>(R.id.orderStatusContainer)
                    .findViewById<AppCompatButton>(R.id.acceptBtn).text =
                    if (it == true) "接单中..." else getString(R.string.confirm_accept_order)
        })
        // A non-null appointment on this stream marks a successful accept, which
        // AcceptResultObserver confirms with a toast and a reload.
        viewModel.appointmentResult.observe(viewLifecycleOwner, AcceptResultObserver(viewModel,this))
        viewModel.appointmentState.observe(viewLifecycleOwner, Observer {
            // RUNNING shows progress, SUCCESS hides both progress and retry, and FAILED shows
            // retry plus the message. A null state changes nothing.
            when (it?.status) {
                Status.RUNNING -> {
                    rootView.findViewById<LinearLayout>(R.id.progressLyt).visibility = View.VISIBLE
                    rootView.findViewById<LinearLayout>(R.id.retryLyt).visibility = View.GONE
                }
                Status.SUCCESS -> {
                    rootView.findViewById<LinearLayout>(R.id.progressLyt).visibility = View.GONE
                    rootView.findViewById<LinearLayout>(R.id.retryLyt).visibility = View.GONE
                }
                Status.FAILED -> {
                    rootView.findViewById<LinearLayout>(R.id.progressLyt).visibility = View.GONE
                    rootView.findViewById<LinearLayout>(R.id.retryLyt).visibility = View.VISIBLE

                    Toast.makeText(requireActivity(),
                            it.msg ?: "",
                            Toast.LENGTH_SHORT)
                            .show()
                }
                else -> {
                }
            }
        })
        // cancelState drives the cancel dialog's button text and dismissal. acceptResult is
        // handled by CancelResultObserver, which reloads on true and closes the screen otherwise.
        viewModel.cancelState.observe(viewLifecycleOwner, CancelStateObserver(viewModel,this))
        viewModel.acceptResult.observe(viewLifecycleOwner, CancelResultObserver(viewModel,this))

        // Assigned after the observers are registered. LiveData delivers to an observer only once
        // its owner is at least started, which comes after this method, so no callback sees the
        // field unset.
        this.viewModel = viewModel

        // The user is requested before the appointment because showAcceptedButtons compares
        // acceptId with this user; should the order come first, the user observer repeats that check.
        this.viewModel.loadUser()

        info {
            "at details appointmentId is->$appointmentId"
        }

        // An id of 0, the fallback for a missing argument, requests nothing and leaves the screen
        // unbound.
        if (appointmentId != 0L) {
            this.viewModel.loadAppointment(appointmentId)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is the wash-process screen opened by launchWashProcess; when it returns
        // RESULT_OK, the host activity is closed.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                activity?.finish()
            }
        }
    }

    //根据订单类型选择车辆占位图
    private fun vehiclePlaceholderFor(type: String): Int {
        // Same grouping as the status banner: "1" and "2" share a drawable, "3" has its own and
        // any other type string gets the default.
        return when (type) {
            "1", "2" -> R.drawable.vehicle_placeholder_washing
            "3" -> R.drawable.vehicle_placeholder_repair
            else -> R.drawable.vehicle_placeholder_default
        }
    }

    /**
     * 格式化需要显示“标签+时间/金额”的文本，故标签部分统一处理
     */
    private fun formatLabeledText(label: String, value: Any?): Spanned {
        // The value is escaped, so markup characters in it show as typed.
        return Html.fromHtml(
            "<font color=#b7b7b7>${label}</font>${TextUtils.htmlEncode(value.toString())}"
        )
    }

    /**
     * Reads washType, which at this point holds this order's status: the full field list,
     * with phone and plate, is built when that value is "1".
     */
    private fun bindOrderDetails(appointment: Appointment) {
        // The address and most detail rows go through formatLabeledText, so each gets the same
        // gray label and escaped value.
        rootView.findViewById<TextView>(R.id.addressInfo).text =
            formatLabeledText(
                "预约地址：",
                appointment.detail?.address
            )

        //处理服务类型：多个服务项以“/”分割
        val gson = Gson()
        // A null detail or serviceInfo is parsed as "[]", which gives an empty array and takes the
        // "无" branch below.
        val serviceInfoArr = gson.fromJson<Array<CarService>>(
            appointment.detail?.serviceInfo ?: "[]",
            Array<CarService>::class.java
        )
        val serviceInfoArrToList = serviceInfoArr.toList()
        //如果有服务类型，拼接后展示；否则展示“无”
        if(serviceInfoArrToList.isNotEmpty()){
            // reduce needs at least one element, which the isNotEmpty check guarantees. Names are
            // joined with "/", so services A, B and C show as A/B/C.
            rootView.findViewById<TextView>(R.id.serviceInfo).text =
                    formatLabeledText(
                            "服务类型：",
                            serviceInfoArrToList.map { it.priceName }.reduce { acc, s ->
                                "$acc/$s"
                            }
                    )
        }else{
            rootView.findViewById<TextView>(R.id.serviceInfo).text = "服务类型：无"
        }

        //加载车辆图片
        GlideApp.with(this)
                .load(appointment.detail?.carPicture)
                .placeholder(vehiclePlaceholderFor(appointment.type.toString()))
                .transform(MultiTransformation<Bitmap>(CenterCrop(), RoundedCorners(10)))
            .into(rootView.findViewById<AppCompatImageView>(R.id.carImage))
        rootView.findViewById<AppCompatImageView>(R.id.carImage).setOnClickListener {
            // Only a value starting with "http" opens the viewer, as a one-item list at index 0;
            // any other value, or null, ignores the tap.
            if (appointment.detail?.carPicture?.startsWith("http") == true){
                requireActivity().startActivity<PictureViewActivity>("imageIndex" to 0, "imageUrl" to arrayListOf(appointment.detail?.carPicture))
            }
        }
        val priceHtml = Html.fromHtml(
            "可得金额（元）：<font color=#3eaeff>￥${appointment.serviceRebate}"
        )
        //显示价格
        rootView.findViewById<TextView>(R.id.price).text = priceHtml
        rootView.findViewById<TextView>(R.id.price).visibility = View.GONE
        //订单id
        val id = formatLabeledText("订单编号：", appointment.orderId)
        rootView.findViewById<TextView>(R.id.orderId).text = id

        val date = formatLabeledText(
            "预约时间：",
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(appointment.washTime))
        )
        rootView.findViewById<TextView>(R.id.time).text = date

        //车主姓名
        val carUserStr = formatLabeledText("车主姓名：", appointment.detail?.contactName)
        //手机号码
        val phoneStr = formatLabeledText("手机号码：", appointment.detail?.contactPhone)
        //车系车型
        val carTypeStr = formatLabeledText("车系车型：", appointment.detail?.carTypeName)
        //车牌号
        val carNumberInfo = formatLabeledText("车牌号码：", appointment.detail?.carNo)
        // A null color becomes an empty value instead of reaching toString in formatLabeledText.
        val carColor = appointment.detail?.carColor ?: ""
        //汽车颜色
        val carColorStr = formatLabeledText("汽车颜色：", carColor)
        // ps falls back to "无" when null, unlike the other detail fields.
        val noteStr = formatLabeledText("备注信息：", appointment.ps ?: "无")
        //将以上信息添加到orderInfoContainer
        rootView.findViewById<LinearLayout>(R.id.orderInfoContainer)
                .removeAllViews()
        //如果订单状态是待接单：“车主姓名+手机号码+车系车型+车牌号码+汽车颜色+备注信息”，否则“车主姓名+车系车型+汽车颜色+备注信息”
        for (it in (if (washType != "1") arrayOf(
                        carUserStr, carTypeStr, carColorStr, noteStr)
                else arrayOf(
                        carUserStr, phoneStr, carTypeStr, carNumberInfo, carColorStr, noteStr))) {
            // The container was cleared just above, so each bind replaces the rows instead of
            // appending: six rows when washType is "1", four otherwise.
            rootView.findViewById<LinearLayout>(R.id.orderInfoContainer)
                    .addView((layoutInflater.inflate(R.layout.wash_order_info_text, rootView.findViewById(R.id.orderInfoContainer), false) as TextView)
                            .apply { text = it })
        }
    }

    private fun createViewModel(): WashOrderViewModel {
        // Scoped to this fragment, so the same instance is returned for as long as the fragment
        // lives, including across configuration changes; viewModelFactory must already be
        // injected.
        return ViewModelProviders.of(this, viewModelFactory).get(WashOrderViewModel::class.java)
    }

    companion object {

        /**
         * The two argument keys are the ones read in onViewCreated and updateStatusView. With
         * dispatch true, a pending order shows the accept/reject pair instead of the single accept
         * button.
         */
        fun newInstance(appointmentId: Long, dispatch: Boolean): Fragment {

            return AcceptOrderFragment()
                    .apply {
                        arguments = Bundle().apply {
                            putLong("appointmentId", appointmentId)
                            putBoolean("dispatch_record_key", dispatch)
                        }
                    }
        }
    }
}

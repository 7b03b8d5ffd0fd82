/*
 * Shows the confirmation screen for a newly created car-wash order, built from a UserOrder passed
 * in as a Serializable intent extra. onCreate reads the order, fills the views from it in
 * initView, then binds a SuccessOrderViewModel whose LiveData swaps the WeChat QR image and
 * toggles a progress bar while it loads. setQuery is called once at startup and again on each tap
 * of the QR image. A toolbar menu action renders the scroll view's full content to a JPEG in
 * external storage and also adds it to the media store.
 */
package com.sysabex.carwashbusiness.ui.appoint

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.Toolbar
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.di.BindingMarker
import com.sysabex.carwashbusiness.imageloading.GlideApp
import com.sysabex.carwashbusiness.model.Status
import com.sysabex.carwashbusiness.model.UserOrder
import com.sysabex.carwashbusiness.util.activity.setupToolbar

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

import javax.inject.Inject

import org.jetbrains.anko.sdk25.coroutines.onClick

class SuccessOrderActivity : AppCompatActivity(), BindingMarker {
    @Inject
    lateinit var factory: ViewModelProvider.Factory
    /**
     * Set once in onCreate from the intent extra; every view and the file name read it through
     * safe calls.
     */
    private var order: UserOrder? = null
    private lateinit var mViewModel: SuccessOrderViewModel

    companion object {
        /**
         * The extra key must match the one read in onCreate; the cast requires UserOrder to be
         * Serializable, and a null order is stored as a null extra.
         */
        fun createIntent(context: Context, order: UserOrder?): Intent {
            val intent = Intent(context, SuccessOrderActivity::class.java)
            intent.putExtra("com.sysabex.user.order", order as Serializable?)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initView and setQuery, since both read order.
        order = intent.getSerializableExtra("com.sysabex.user.order") as UserOrder
        setContentView(R.layout.activity_success_order)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar, R.string.order_created)
        // initView runs before mViewModel is assigned; this works because the click listener only
        // touches mViewModel when tapped, after onCreate finishes.
        initView()
        mViewModel = createViewModel().apply {
            // Each emission replaces the image that initView first loaded from smallQRCODE into
            // the same view.
            title.observe(this@SuccessOrderActivity, Observer {
                GlideApp.with(this@SuccessOrderActivity).load(it)
                    .placeholder(R.drawable.gray_placeholder).into(findViewById(R.id.wechatQrCodeIv))
            })
            networkState.observe(this@SuccessOrderActivity, Observer {
                val progressBar = findViewById<ProgressBar>(R.id.imageStateProgressBar)
                // Any state other than RUNNING, including a null state, hides the bar.
                progressBar.visibility = if (it?.status == Status.RUNNING) View.VISIBLE else View.GONE
            })
        }
        mViewModel.setQuery(order?.smallcodePage)
    }

    private fun createViewModel(): SuccessOrderViewModel =
        ViewModelProviders.of(this, factory).get(SuccessOrderViewModel::class.java)

    private fun initView() {
        // Tapping the WeChat QR code reloads it
        findViewById<AppCompatImageView>(R.id.wechatQrCodeIv).onClick {
            mViewModel.setQuery(order?.smallcodePage)
        }
        findViewById<AppCompatTextView>(R.id.titleTv).text = Html.fromHtml(
            String.format(
                Locale.CHINA,
                "订单总价：<font color=#ffc000>￥%.2f</font>",
                order?.fee
            )
        )

        // Payment is due 30 minutes after the appointment time
        val payTimeLimit = 30 * 60 * 1000L
        // With appointmentTime 1,000,000 ms the deadline is 2,800,000 ms; a null order passes 0,
        // which formats as the epoch in the device time zone.
        updatePayDeadline(order?.let { it.appointmentTime + payTimeLimit } ?: 0)

        GlideApp.with(this).load(order?.smallQRCODE)
            .placeholder(R.drawable.gray_placeholder).into(findViewById(R.id.wechatQrCodeIv))
        GlideApp.with(this).load(order?.qrcode).into(findViewById(R.id.appQrCodeIv))
        GlideApp.with(this).load(order?.authAvatar).circleCrop().into(findViewById(R.id.avatarIv))
        findViewById<AppCompatTextView>(R.id.nameTv).text = order?.authName
        // Zero-pads to five digits, so an id of 42 shows as 00042.
        findViewById<AppCompatTextView>(R.id.serialNoTv).text =
            String.format(Locale.CHINA, "编号：%05d", order?.authUserId)

        // Clearing first keeps rows from stacking up if initView runs again.
        findViewById<LinearLayout>(R.id.vehicleInfoContainer).removeAllViews()
        val vehicleInfoTitleList = listOf("汽车型号:", "汽车车牌:", "汽车类型:")
        val vehicleInfoList =
            listOf(order?.vehicleBrandName, order?.vehiclePlate, order?.vehicleType)
        // Titles and values are matched by index, so both lists must keep the same order and
        // length.
        vehicleInfoTitleList.forEachIndexed { index, s ->
            val view = layoutInflater.inflate(
                R.layout.item_vehicle_info,
                findViewById<LinearLayout>(R.id.vehicleInfoContainer), false
            )
            view.findViewById<AppCompatTextView>(R.id.titleTv)
                .apply {
                    // The gray label comes first and the raw value is appended after it; a null
                    // value becomes the text "null" through the string template.
                    text = Html.fromHtml("<font color=#666666>$s</font>${vehicleInfoList[index]}")
                }
            findViewById<LinearLayout>(R.id.vehicleInfoContainer).addView(view)
        }

        val orderInfoTitleList = listOf("支付方式:", "订单编号:", "预约时间:", "服务内容:")
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        // appointmentTime is formatted as full date and time here, unlike the deadline, which
        // shows only the clock time.
        val orderInfoList = listOf(
            order?.orderPayName, order?.orderId,
            sdf.format(order?.appointmentTime), order?.serviceContents
        )
        findViewById<LinearLayout>(R.id.orderInfoContainer).removeAllViews()
        orderInfoTitleList.forEachIndexed { index, s ->
            val view = layoutInflater.inflate(
                R.layout.item_vehicle_info,
                findViewById<LinearLayout>(R.id.orderInfoContainer), false
            )
            view.findViewById<AppCompatTextView>(R.id.titleTv)
                .apply {
                    text = Html.fromHtml("<font color=#666666>$s</font>${orderInfoList[index]}")
                }
            findViewById<LinearLayout>(R.id.orderInfoContainer).addView(view)
        }
    }

    /**
     * Only hours, minutes and seconds are shown, so the date part of the deadline is dropped.
     */
    private fun updatePayDeadline(time: Long) {
        val sdf = SimpleDateFormat("HH:mm:ss", Locale.CHINA)
        val str =
            String.format(Locale.CHINA, "请在之前<font color=#ffc000>%s</font>完成支付", sdf.format(time))
        findViewById<AppCompatTextView>(R.id.timeTv).text = Html.fromHtml(str)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_order_created_save, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.action_save) {
            saveScreenshot()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun saveScreenshot() {
        // Size comes from the scroll view's child, not the scroll view, so the bitmap covers the
        // whole content rather than only the visible part.
        val height = findViewById<NestedScrollView>(R.id.scrollView).getChildAt(0).height
        val width = findViewById<NestedScrollView>(R.id.scrollView).getChildAt(0).width
        // captureView takes height before width, matching this call order.
        val bitmap = captureView(findViewById<NestedScrollView>(R.id.scrollView), height, width)
        val filePath = Environment.getExternalStorageDirectory()
        // The file sits in the external storage root and is named from orderId, so saving the same
        // order again writes over the earlier file.
        val imagePath = File(filePath, "order-${order?.orderId}.jpg")
        try {
            imagePath.run {
                // use closes the stream even when compress or flush throws.
                FileOutputStream(this).use { fileOutputStream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                    fileOutputStream.flush()
                }
                // Adds a second copy of the bitmap to the media store, separate from the file
                // written above.
                MediaStore.Images.Media.insertImage(contentResolver, bitmap, "Screen", "screen")
                val toast = Toast
                    .makeText(this@SuccessOrderActivity, "保存图片成功，请前往外部存储根目录查看文件", Toast.LENGTH_SHORT)
                toast.show()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show()
        }
    }

    private fun captureView(view: View, height: Int, width: Int): Bitmap {
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(result).apply {
            // Paints the background, or white when the view has none, so the JPEG, which has no
            // alpha, never has an undefined backdrop.
            view.background?.draw(this) ?: drawColor(Color.WHITE)
            view.draw(this)
        }
        return result
    }
}

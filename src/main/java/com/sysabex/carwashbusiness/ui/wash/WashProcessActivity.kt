/*
 * Guides a wash appointment through the steps held in viewModel.uploadStep. Step 1 collects four
 * pictures before the service, step 2 runs the countdown and live stream and collects four
 * pictures after, and step 3 posts an order change event and opens the order page. Pictures come
 * from the camera (request code 1) or the album picker (result code 27) and go into beforePictures
 * or afterPictures. bindPictureViews then draws them into imageContainer slots and passes them to
 * uploadPicture. Permission requests use codes 1 to 3, which onRequestPermissionsResult resumes.
 * The viewModel is only set at the end of observeViewModel, so onCreate must call that before
 * bindClickListeners and initImageContainer.
 */
package com.sysabex.carwashbusiness.ui.wash

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.design.widget.BottomSheetDialog
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.di.BindingMarker
import com.sysabex.carwashbusiness.event.OrderChangeEvent
import com.sysabex.carwashbusiness.imageloading.GlideApp
import com.sysabex.carwashbusiness.model.NetworkState
import com.sysabex.carwashbusiness.model.Picture
import com.sysabex.carwashbusiness.model.Status
import com.sysabex.carwashbusiness.ui.components.CommonDialog
import com.sysabex.carwashbusiness.ui.components.PictureViewActivity
import com.sysabex.carwashbusiness.ui.streamlive.LiveStreamingActivity
import com.sysabex.carwashbusiness.ui.wash.accept.WashOrderActivity
import com.sysabex.carwashbusiness.util.EventBus
import com.sysabex.carwashbusiness.util.activity.DialogDismissListener
import com.sysabex.carwashbusiness.util.activity.FileCopier
import com.sysabex.carwashbusiness.util.activity.allPermissionsGranted
import com.sysabex.carwashbusiness.util.activity.requestMissingPermissions
import com.sysabex.carwashbusiness.util.activity.setTranslucentStatusBar
import com.sysabex.carwashbusiness.util.activity.setupToolbar

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_wash_process.*

import com.sangcomz.fishbun.FishBun
import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.dip
import org.jetbrains.anko.info
import org.jetbrains.anko.startActivity

class WashProcessActivity : AppCompatActivity(), BindingMarker, AnkoLogger {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Internal so the picture and sheet listeners can read the step and the picture lists; reading
     * it before observeViewModel assigns it throws.
     */
    internal lateinit var viewModel: WashProcessViewModel
    /**
     * Set by launchCamera and read back in onActivityResult for request code 1; it is saved in the
     * state bundle because the activity can be recreated while the camera app is in front.
     */
    private lateinit var fileUri: Uri
    private var appointmentId: Long = 0
    /**
     * Makes the pushFlowUrl2 observer act only after a tap on liveBtn, because LiveData hands its
     * last value to the observer again when the activity is recreated.
     */
    private var liveUrlRequested = false

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The check is needed because fileUri stays unset until the first camera launch.
        if (::fileUri.isInitialized) outState.putParcelable("fileUri", fileUri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before anything else so that a camera result arriving after recreation can
        // still find the photo.
        savedInstanceState?.getParcelable<Uri>("fileUri")?.let { fileUri = it }
        setTranslucentStatusBar()
        setContentView(R.layout.activity_wash_process)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar, R.string.my_accept_order)

        observeViewModel()
        bindClickListeners()
        initImageContainer()
    }

    private fun requestLiveStreamPermissions() {
        val requireStorage = Manifest.permission.READ_EXTERNAL_STORAGE

        val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, requireStorage)

        // Request code 3 is resumed in onRequestPermissionsResult; a false result starts streaming
        // right away.
        val havePermission = requestMissingPermissions(permissions, 3)
        if (!havePermission) {
            startLiveStreaming()
        }
    }

    private fun startLiveStreaming() {
        // The pushFlowUrl2 observer only gets here after checking that the url is not blank.
        startActivity<LiveStreamingActivity>("pushLiveUrl" to viewModel.pushFlowUrl2.value)
    }

    override fun onBackPressed() {
        val uploadStep = viewModel.uploadStep.value

        // Only step 2 (service running) asks for confirmation; a null step or any other step
        // leaves at once.
        if (uploadStep == null || uploadStep != 2) {
            super.onBackPressed()
        } else {
            // Ask before leaving while the service is running
            CommonDialog(this)
                .setMessage("当前服务中，是否退出当前页面？")
                .setButtonListener(
                    object : CommonDialog.OnDialogButtonClickListener {
                        override fun onButtonClick(
                            dialog: Dialog?,
                            isPositiveBtn: Boolean
                        ) {
                            if (isPositiveBtn) {
                                finish()
                            }
                        }
                    }
                )
                .show()
        }
    }

    private fun bindClickListeners() {
        val addImageBtn = findViewById<AppCompatImageView>(R.id.addImageBtn)
        addImageBtn.setOnClickListener {
            showImageSourceSheet()
        }

        // Read here so that every listener below sees it; 0 when the intent has no extra.
        appointmentId = intent.getLongExtra("appointmentId", 0L)

        val submitBtn = findViewById<AppCompatButton>(R.id.submitBtn)
        submitBtn.setOnClickListener {

            // Submission needs exactly four pictures in the current step's list; a null or unknown
            // step does nothing.
            when (viewModel.uploadStep.value) {
                1 -> {
                    if (viewModel.beforePictures.size == 4) {
                        // Submit pictures
                        viewModel.submitBeforePictures(appointmentId)
                    } else {
                        Toast.makeText(this, "请先添加四张开始服务的车辆图片", Toast.LENGTH_SHORT).show()
                    }
                }
                2 -> {
                    if (viewModel.afterPictures.size == 4) {
                        viewModel.submitAfterPictures(appointmentId)
                    } else {
                        Toast.makeText(this, "请先添加四张结束服务的车辆图片", Toast.LENGTH_SHORT).show()
                    }
                }
                3 -> {
                    Toast.makeText(this, "服务已完成", Toast.LENGTH_SHORT).show()
                }
            }
        }

        val liveBtn = findViewById<AppCompatButton>(R.id.liveBtn)

        liveBtn.setOnClickListener {
            // The flag is set before the fetch so that the url it produces reaches the
            // pushFlowUrl2 observer.
            liveUrlRequested = true
            viewModel.fetchAppointmentDetail(appointmentId)
        }
    }

    internal fun showImageSourceSheet() {
        val items = arrayOf("拍照", "从相册选择")
        val dialog = BottomSheetDialog(this)
        val contentView =
                (dialog.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                        R.layout.sheet_selector,
                        null
                )
        contentView.findViewById<TextView>(R.id.cancel)
                .setOnClickListener(DialogDismissListener(dialog))

        // Each row's index is passed to SheetOptionListener, where 0 means camera and 1 means
        // album, so the order of items must stay as it is.
        items.forEachIndexed { index, _ ->
            val itemView = TextView(dialog.context)

            val padding = dialog.context.dip(12)
            itemView.apply {
                setPadding(padding, padding, padding, padding)
                setText(items[index])
                gravity = Gravity.CENTER
                textSize = 18f
                setTextColor(Color.BLACK)

                // Looks up the theme's ripple background; getResourceId falls back to 0 when the
                // attribute is missing, and the array is recycled once the id is read.
                val a = dialog.context.obtainStyledAttributes(
                        intArrayOf(R.attr.selectableItemBackground)
                )
                val resId = a.getResourceId(0, 0)
                a.recycle()

                setBackgroundResource(resId)

                setOnClickListener(
                        SheetOptionListener(index, dialog, contentView, items, this@WashProcessActivity)
                )

                layoutParams =
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            contentView.findViewById<LinearLayout>(R.id.selectContainer).addView(itemView)

            // Separators go only between rows: with two items, a single line is added after row 0.
            if (index != items.size - 1) {
                val underline = View(dialog.context)
                val underlinePadding = dialog.context.dip(1)

                underline.setBackgroundColor(ContextCompat.getColor(dialog.context, R.color.line))
                underline.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, underlinePadding)

                contentView.findViewById<LinearLayout>(R.id.selectContainer).addView(underline)
            }
        }

        dialog.setContentView(contentView)
        dialog.show()
    }

    internal fun launchCamera() {
        val intent = Intent("android.media.action.IMAGE_CAPTURE")
        // Below API 24 a plain file Uri is handed to the camera; from 24 on, file Uris passed to
        // other apps are rejected, so a content Uri is built instead. Its authority must match a
        // FileProvider declared in the manifest.
        fileUri = if (Build.VERSION.SDK_INT < 24) {
            Uri.fromFile(createImageFile())
        } else {
            FileProvider.getUriForFile(
                    applicationContext,
                    applicationContext.packageName.toString() + ".android7.fileprovider",
                    createImageFile()
            )// 通过FileProvider创建一个content类型的Uri
        }

        // fileUri is assigned before the camera starts because onActivityResult reads the photo
        // back from it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // When no app can take pictures, nothing happens and the user gets no message.
        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(intent, 1)
        }
    }

    /**
     * Slot index equals list index, so imageContainer needs at least as many children as the list
     * has pictures, or getChildAt returns null.
     */
    private fun bindPictureViews() {
        // Show every added picture in its slot and hand it to the view model for upload
        val addedPictures =
                if (viewModel.uploadStep.value == 1) viewModel.beforePictures else viewModel.afterPictures
        addedPictures.forEachIndexed { index, picture ->
            val itemView = imageContainer.getChildAt(index)

            val deleteIcon = itemView.findViewById<AppCompatImageView>(R.id.delete)
            deleteIcon.visibility = View.VISIBLE

            GlideApp.with(this)
                    .load(picture.uri)
                    .placeholder(R.drawable.gray_placeholder)
                    .dontTransition()
                    .into(itemView.findViewById<AppCompatImageView>(R.id.image))

            itemView.findViewById<AppCompatImageView>(R.id.delete).setOnClickListener(
                    PictureDeleteListener(picture, itemView, this@WashProcessActivity, addedPictures)
            )

            itemView.findViewById<AppCompatImageView>(R.id.image).setOnClickListener(
                    PictureClickListener(picture, index, this@WashProcessActivity, addedPictures)
            )

            // Each call passes every picture in the list to uploadPicture, not only the ones just
            // added.
            viewModel.uploadPicture(picture)
        }
    }

    internal fun showPictureViewer(index: Int) {
        val addedPictures =
                if (viewModel.uploadStep.value == 1) viewModel.beforePictures else viewModel.afterPictures
        // The viewer only receives pictures whose url is set.
        val urlS = addedPictures.filter { it.url.isNotEmpty() }.map { it.url } as ArrayList<String>
        info("list" + urlS)
        // Maps the slot index to a position among the non-empty urls. For example, urls ["a", "",
        // "b"] with index 2 give urlS [a, b] and viewerIndex 1.
        val viewerIndex = addedPictures.take(index).count { it.url.isNotEmpty() }
        startActivity<PictureViewActivity>("imageIndex" to viewerIndex, "imageUrl" to urlS)
    }

    private fun createImageFile(): File {
        // Names have second precision, so two photos taken in the same second get the same file.
        val timeStamp = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(Date())
        val storageDir = Environment.getExternalStorageDirectory()
        return File(storageDir, "$timeStamp.png")
    }

    internal fun pickImages() {
        val bar = FishBun.with(this)
                .setImageAdapter(GlideAdapter())
                .exceptGif(true)

        val addedPictures =
                if (viewModel.uploadStep.value == 1) viewModel.beforePictures else viewModel.afterPictures
        // The picker may return only the slots still free; for example, with one picture added, up
        // to three can be chosen. The result comes back to onActivityResult as code 27.
        val choiceCount = 4 - addedPictures.size

        bar.setMaxCount(choiceCount).setMinCount(1).setPickerSpanCount(5)
                .setActionBarColor(
                        ContextCompat.getColor(this, R.color.colorPrimary),
                        ContextCompat.getColor(this, R.color.colorPrimaryDark),
                        false
                )
                .setActionBarTitleColor(Color.parseColor("#ffffff"))
                .setAlbumSpanCount(2, 4)
                .setButtonInAlbumActivity(false)
                .setCamera(true)
                .setReachLimitAutomaticClose(true)
                .setAllViewTitle("所有图片")
                .setActionBarTitle("选择相册")
                .textOnImagesSelectionLimitReached("已达到限制数量")
                .textOnNothingSelected("没有选择")
                .startAlbum()
    }

    private fun observeViewModel() {
        val vm = obtainViewModel()
        // These observers are attached to vm because viewModel is only assigned at the end of this
        // method.
        vm.errorMessage.observe(
                this, Observer<String> { errorMessage ->
            Toast.makeText(this, errorMessage ?: "", Toast.LENGTH_SHORT).show()
        })

        vm.loading.observe(
                this, Observer<Boolean> { isLoading ->
            findViewById<AppCompatButton>(R.id.submitBtn).isEnabled = !(isLoading ?: false)
        }
        )

        vm.countdownText.observe(this, Observer<String> { countdown ->
            timeClock.visibility = View.VISIBLE
            // Each tick shows the clock; a null text shows 00:00.
            timeClock.text = countdown ?: "00:00"
        })

        vm.networkState.observe(this, Observer<NetworkState> { state ->

            if (state?.status != null) {
                // Only RUNNING and SUCCESS change the live button label; other states keep the
                // current text.
                when (state.status) {
                    Status.RUNNING -> liveBtn.text = "获取直播地址..."
                    Status.SUCCESS -> liveBtn.text = getString(R.string.to_stream_live)
                    else -> {
                    }
                }
            }
        })

        vm.pushFlowUrl2.observe(this, Observer<String> { streamUrl ->
            if (!liveUrlRequested) return@Observer
            liveUrlRequested = false
            // Any blank url, including null, counts as a failed fetch.
            if (streamUrl.isNullOrBlank()) {
                Toast.makeText(this, "直播地址获取失败!", Toast.LENGTH_SHORT).show()
            } else {
                requestLiveStreamPermissions()
            }
        })

        vm.beforePicturesLiveData.observe(this, Observer<ArrayList<Picture>> { pictures ->

            pictures?.forEachIndexed { index, picture ->

                val itemView = imageContainer.getChildAt(index)
                val progressBar = itemView.findViewById<ProgressBar>(R.id.imageProgress)

                // picture.load is used directly as a View visibility, and the list index picks the
                // slot.
                progressBar.visibility = picture.load
            }
        })

        vm.afterPicturesLiveData.observe(this, Observer<ArrayList<Picture>> { pictures ->
            pictures?.forEachIndexed { index, picture ->

                val itemView = imageContainer.getChildAt(index)
                val progressBar = itemView.findViewById<ProgressBar>(R.id.imageProgress)

                progressBar.visibility = picture.load
            }
        })

        vm.uploadStep.observe(this, Observer<Int> { step ->
            when (step) {
                // Step 1 hides the timer and the live button and sets up the screen for the
                // pictures taken before the service.
                1 -> {
                    washStatusHint.text = "服务中..."
                    timeClock.visibility = View.GONE
                    timerHint.visibility = View.GONE
                    washBg.setImageResource(R.drawable.vehiclecleaning_bg)
                    addImageBtn.setImageResource(R.drawable.vehiclecleaning_addpicture)
                    submitBtn.text = "开始服务"
                    supportActionBar?.title = "开始服务"
                    addImageTips.visibility = View.VISIBLE
                    addImageTips.text = "请添加4张开始服务前车辆的照片"
                    liveBtn.visibility = View.GONE
                }
                2 -> {
                    // Marks the result as OK so the calling screen knows the order's state has
                    // changed.
                    setResult(Activity.RESULT_OK)
                    timeClock.visibility = View.VISIBLE
                    timerHint.visibility = View.VISIBLE
                    syncStartTime()
                    submitBtn.text = "结束服务"
                    supportActionBar?.title = "服务中"
                    washBg.setImageResource(R.drawable.powercutoff_bg)
                    washStatusHint.text = ""
                    addImageTips.visibility = View.VISIBLE
                    addImageTips.text = "结束服务前添加4张服务后车辆照片"
                    addImageBtn.setImageResource(R.drawable.powercutoff_timer_img)
                    liveBtn.visibility = View.VISIBLE
                    // Resets the slots to the after-service icons and recomputes the buttons for
                    // the step-2 list.
                    updateActionButtons()
                    initImageContainer()
                }
                3 -> {
                    // Step 3 ends the flow: it notifies listeners, opens the order page for the
                    // same appointment and closes this screen.
                    setResult(Activity.RESULT_OK)
                    // Notify that the order changed
                    EventBus.instance.post(OrderChangeEvent())
                    // Open the order page
                    startActivity<WashOrderActivity>("appointmentId" to appointmentId)
                    finish()
                }
            }
        })

        viewModel = vm

        // The intent's step (1 when missing) is applied only when the ViewModel has no step yet,
        // so a ViewModel that survives recreation keeps its own step. postValue delivers it on a
        // later main-thread pass, after onCreate finishes.
        val processStatus = intent.getIntExtra("orderProcessStatus", 1)
        if (viewModel.uploadStep.value == null) {
            viewModel.uploadStep.postValue(processStatus)
        }
    }

    /** Resets every picture slot to its empty state */
    private fun initImageContainer() {
        // The icon test is != 2, so a null step, step 1 and step 3 all get the vehicle cleaning
        // icon.
        for (i in 0 until imageContainer.childCount) {
            val itemView = imageContainer.getChildAt(i)
            val image = itemView.findViewById<AppCompatImageView>(R.id.image)
            image.setImageResource(
                    if (viewModel.uploadStep.value != 2) R.drawable.vehiclecleaning_picture_icon
                    else R.drawable.powercutoff_picture_icon
            )

            val delete = itemView.findViewById<AppCompatImageView>(R.id.delete)
            delete.visibility = View.GONE

            // Replaces any PictureClickListener in the slot, so a tap on any slot opens the source
            // sheet again.
            itemView.findViewById<AppCompatImageView>(R.id.image).setOnClickListener {
                showImageSourceSheet()
            }
        }
    }

    private fun syncStartTime() {
        // A missing or zero start time leaves the countdown unstarted.
        val startTimestamp = intent.getLongExtra("startTime", 0)

        if (startTimestamp != 0L) {
            val currentTime = System.currentTimeMillis()

            // Elapsed time in milliseconds; for example, a start 90000 ms ago passes 90000 to
            // startCountdown.
            val timePast = currentTime - startTimestamp
            info("time current ${System.currentTimeMillis()} start: $startTimestamp")
            viewModel.startCountdown(timePast)
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The codes match the three request sites: 1 for camera, 2 for album, 3 for live stream.
        // If any permission is denied, nothing happens.
        when (requestCode) {
            1 -> if (allPermissionsGranted(grantResults)) launchCamera()
            2 -> if (allPermissionsGranted(grantResults)) pickImages()
            3 -> if (allPermissionsGranted(grantResults)) startLiveStreaming()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            1 -> {
                // A cancelled capture is ignored, and so is any other non-OK result.
                if (Activity.RESULT_OK == resultCode) {
                    try {
                        val resolver = this.contentResolver
                        val inputStream = resolver.openInputStream(fileUri)
                        // The photo is copied into the cache directory, and the Picture refers to
                        // that copy by a file Uri.
                        val tmpFile = File(cacheDir, "image_${System.currentTimeMillis()}.jpg")
                        FileCopier.copy(tmpFile, inputStream)
                        // The url starts empty, so a tap on this slot opens the source sheet
                        // rather than the viewer until the url is filled in.
                        val picture = Picture("", 0, "", Uri.fromFile(tmpFile), 0L)

                        // Bind the picture to the pictures array
                        val addedPictures =
                                if (viewModel.uploadStep.value == 1) viewModel.beforePictures else viewModel.afterPictures
                        addedPictures.add(picture)

                        bindPictureViews()
                        updateActionButtons()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(this, "图片获取失败，请重试", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            27 -> {
                // A null data Intent, as on cancel, leaves the lists unchanged.
                if (data != null) {
                    val fishBunPictures = data.getParcelableArrayListExtra<Uri>("intent_path")

                    // Each returned Uri is appended to the current step's list, then the whole
                    // list is rebound once.
                    fishBunPictures.forEach { uri ->
                        val picture = Picture("", 0, "", uri, 0L)

                        // Bind the picture to the pictures array
                        val addedPictures =
                                if (viewModel.uploadStep.value == 1) viewModel.beforePictures else viewModel.afterPictures
                        addedPictures.add(picture)
                    }
                    bindPictureViews()
                    updateActionButtons()
                }
            }
        }
    }

    internal fun updateActionButtons() {
        val addedPictures =
                if (viewModel.uploadStep.value == 1) viewModel.beforePictures else viewModel.afterPictures
        // Adding pictures is only possible in step 1 while the count is not four; in step 2 the
        // button stays disabled.
        addImageBtn.isEnabled = (addedPictures.size != 4 && viewModel.uploadStep.value == 1)
        // Only the background shows readiness; the button stays clickable, and its listener checks
        // the count again.
        submitBtn.setBackgroundResource(if (addedPictures.size == 4) R.drawable.btn_rounded_accent else R.drawable.btn_rounded_accent_disable)
        submitBtn.setTextColor(Color.WHITE)
    }

    private fun obtainViewModel(): WashProcessViewModel {
        // viewModelFactory must already be injected here, since observeViewModel runs this during
        // onCreate.
        return ViewModelProviders.of(
                this, viewModelFactory
        ).get(WashProcessViewModel::class.java)
    }
}

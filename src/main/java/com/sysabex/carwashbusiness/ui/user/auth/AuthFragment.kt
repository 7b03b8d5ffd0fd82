/*
 * Drives an identity-verification form with a real name, a contact phone with SMS code, an ID card
 * number, a portrait photo and ID card images, all sent through AuthViewModel. The fragment reads
 * authType, authStatus and authTitle from its arguments, inflates the layout, wires views and
 * click listeners, then in onActivityCreated subscribes to the view model's LiveData and asks it
 * for the user's info and any earlier submission. Photos come from the camera or an album picker
 * and return through onActivityResult. There they are either appended to the shared selectedImages
 * list and bound to the ID card slots by list index, or decoded and uploaded as the portrait.
 * Before asking for permissions, the pending choice is stored in captureRequestCode and pickMode,
 * so onRequestPermissionsResult can resume the same action. A non-null userAuthLiveData value
 * marks a finished submission and ends the host activity with RESULT_OK.
 */
package com.sysabex.carwashbusiness.ui.user.auth

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.design.widget.BottomSheetDialog
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.di.BindingMarker
import com.sysabex.carwashbusiness.imageloading.GlideApp
import com.sysabex.carwashbusiness.model.NetworkState
import com.sysabex.carwashbusiness.model.UploadedImage
import com.sysabex.carwashbusiness.model.UserAuth
import com.sysabex.carwashbusiness.ui.components.MessageDialogFragment
import com.sysabex.carwashbusiness.ui.components.MessageType
import com.sysabex.carwashbusiness.ui.components.PictureViewActivity
import com.sysabex.carwashbusiness.util.activity.FileCopier
import com.sysabex.carwashbusiness.util.activity.DialogDismissListener
import com.sysabex.carwashbusiness.util.activity.allGranted
import com.sysabex.carwashbusiness.util.activity.hideKeyboard
import com.sysabex.carwashbusiness.util.activity.requestMissingPermissions
import com.sysabex.carwashbusiness.util.activity.requestPermission
import com.sangcomz.fishbun.FishBun
import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import javax.inject.Inject

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk25.coroutines.textChangedListener
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.toast
import org.jetbrains.anko.textColor

class AuthFragment : Fragment(), BindingMarker, AnkoLogger {

    /**
     * Must be injected before onActivityCreated, because createViewModel reads it there and
     * reading an unset lateinit throws.
     */
    @Inject
    lateinit var factory: ViewModelProvider.Factory

    /**
     * Set in onCreateView; every view lookup in this class goes through it, including those in the
     * observers and the nested listener classes.
     */
    private lateinit var rootView: View
    /**
     * Assigned in onActivityCreated. The click listeners installed earlier in onViewCreated only
     * read it when tapped, which happens after that point.
     */
    private lateinit var viewModel: AuthViewModel
    /**
     * Target of the camera photo. It is set in capturePhoto and kept across recreation by
     * onSaveInstanceState and onCreate, so a fragment rebuilt while the camera app was open can
     * still read the photo in onActivityResult.
     */
    private lateinit var fileUri: Uri
    /**
     * Filled from the arguments in onCreate. Missing values fall back to "1", "-4" and an empty
     * title. Status "-4" selects the first-submission labels and any other value selects the
     * resubmit labels; type "3" selects the alternate submit background.
     */
    private lateinit var authType: String
    private lateinit var authStatus: String
    private lateinit var authTitle: String
    /**
     * Request code for the next camera launch. CAMERA_REQUEST_CODE (3, the default) sends the
     * photo to the ID card slots, and CAMERA_REQUEST_CODE2 (2) uploads it as the portrait. It is
     * kept as a field so a capturePhoto call resumed from onRequestPermissionsResult reuses the
     * same choice.
     */
    private var captureRequestCode = 3

    /**
     * Album mode: 2 adds the picked images to the ID card slots, and 1 uploads the first picked
     * image as the portrait. pickPictures reads it for the selection limit, and onActivityResult
     * reads it to route the result.
     */
    private var pickMode = 2

    private fun createViewModel() = ViewModelProviders.of(this, factory)
            .get(AuthViewModel::class.java)

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only written once capturePhoto has set the URI, since reading an uninitialized lateinit
        // would throw.
        if (::fileUri.isInitialized) outState.putParcelable("fileUri", fileUri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.getParcelable<Uri>("fileUri")?.let { fileUri = it }
        authType = arguments?.getString("authType") ?: "1"
        authStatus = arguments?.getString("authStatus") ?: "-4"
        authTitle = arguments?.getString("authTitle") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_auth_edit, container, false)
        return rootView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupClickListeners()
        // setupViews and setupClickListeners only need rootView, so they can run before the view
        // model exists. The labels set here are later overridden by the observers.
        rootView.findViewById<AppCompatButton>(R.id.submitBtn).background =
                ContextCompat.getDrawable(rootView.context, when (authType) {
                    "3" -> R.drawable.btn_repair_auth_submit
                    else -> R.drawable.btn_rounded_accent
                })
        if(Log.isLoggable(loggerTag, Log.INFO)) {
            Log.i(loggerTag, "status is $authStatus")
        }
        rootView.findViewById<AppCompatButton>(R.id.submitBtn).text = if(authStatus=="-4") "提交" else "重新提交"
        rootView.findViewById<AppCompatTextView>(R.id.titleTv).text = authTitle
        rootView.findViewById<AppCompatTextView>(R.id.addHintTv).text =
                if(authStatus=="-4")
                    "添加本人正面照片"
                else
                    "点击修改本人正面照片"
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = createViewModel().apply {
            toastMessage.observe(this@AuthFragment, Observer {
                Toast.makeText(requireActivity(), it ?: "", Toast.LENGTH_SHORT).show()
            })
            loadingVisibility.observe(this@AuthFragment, Observer {
                // A null visibility counts as GONE.
                rootView.findViewById<ProgressBar>(R.id.progressBar).visibility = it ?: View.GONE
                // The status-based label returns once the progress bar is hidden; a disabled
                // (under review) button keeps its label.
                val submitBtn = rootView.findViewById<AppCompatButton>(R.id.submitBtn)
                // Any value other than GONE, INVISIBLE included, shows the in-progress label. For
                // example, with status "-4", VISIBLE shows "提交中..." and GONE restores "提交".
                if(submitBtn.isEnabled) submitBtn.text = if(it==View.GONE) (if(authStatus=="-4") "提交" else "重新提交") else "提交中..."
            })
            // Portrait and ID card upload states are rendered by the nested observer classes
            // below, which hold both the model and this fragment.
            portraitImage.observe(this@AuthFragment, AvatarObserver(this, this@AuthFragment))
            uploadedImages.observe(this@AuthFragment, ImageListObserver(this, this@AuthFragment))
            userAuthLiveData.observe(this@AuthFragment, Observer {
                // A non-null value means the submission went through. The button is locked with
                // the under-review label, and the loadingVisibility observer leaves that label
                // alone because the button is now disabled.
                if(it!=null){
                    rootView
                            .findViewById<AppCompatButton>(R.id.submitBtn).text = "认证审核中，请耐心等候"
                    rootView
                            .findViewById<AppCompatButton>(R.id.submitBtn).isEnabled = false
                    MessageDialogFragment.newInstance()
                            .setMessage("认证提交成功！请耐心等待审核完成")
                            .showMessage(fragmentManager, MessageType.SUCCESS) {
                        // Runs when the success dialog is dismissed; it reports RESULT_OK to
                        // whoever started the host activity and closes it.
                        activity?.setResult(Activity.RESULT_OK)
                        activity?.finish()
                    }
                }
            })
            userInfoLiveData.observe(this@AuthFragment, Observer {
                // Prefills the account phone, which makes the watcher from setupViews hide the SMS
                // row when the text matches exactly.
                rootView.findViewById<AppCompatEditText>(R.id.phoneEdit).setText(it?.phone)
            })
            uploading.observe(this@AuthFragment, Observer {
                // The button is disabled while a code request is in flight; a null value counts as
                // not in flight.
                rootView.findViewById<Button>(R.id.smsBtn).text = if (it == true) "发送中..." else "发送验证码"
                rootView.findViewById<Button>(R.id.smsBtn).isEnabled = !(it ?: false)
            })
            countdown.observe(this@AuthFragment, Observer {
                // A value of 0 restores the send label, and any other value shows the remaining
                // seconds. This observer changes only the text, not isEnabled.
                rootView.findViewById<Button>(R.id.smsBtn)
                        .text = if(it==0L) "发送验证码" else "${it}秒"
            })
            userAuthData.observe(this@AuthFragment, Observer {
                if(it!=null){
                    // An earlier submission delivered by the view model fills the form for
                    // resubmission.
                    populateAuth(it)
                }
            })
        }.also {
            viewModel = it
            // Both requests are issued only after every observer above is registered.
            viewModel.fetchUserInfo()
            viewModel.postPair(Pair(authStatus, authType))
        }
    }

    /**
     * Copies a previous submission into the form: the text fields, the portrait and the record id.
     * The portrait is posted so AvatarObserver loads it and stores it in userAuth.picture. It also
     * rebuilds selectedImages with the front at id 0 and the back at id 1, which bindUrlImages
     * then shows by index.
     */
    private fun populateAuth(auth: UserAuth) {
        rootView.findViewById<AppCompatEditText>(R.id.phoneEdit).setText(auth.contactPhone)
        rootView.findViewById<AppCompatEditText>(R.id.nameEdit).setText(auth.realName)
        rootView.findViewById<AppCompatEditText>(R.id.idCardEdit).setText(auth.idcard)
        rootView.findViewById<AppCompatButton>(R.id.submitBtn).text = if(authStatus=="-4") "提交" else "重新提交"
        viewModel.portraitImage.postValue(UploadedImage(url=auth.picture))
        viewModel.setIndex(auth.id)
        // Clearing first leaves exactly these two entries, even if local picks were added before
        // the data arrived.
        viewModel.selectedImages.clear()
        viewModel.selectedImages.add(UploadedImage(0, url=auth.idcardPositive))
        viewModel.selectedImages.add(UploadedImage(1, url=auth.idcardOpposite))
        bindUrlImages()
    }

    /**
     * Routes results by request code. resultCode is checked only for the two camera codes, while
     * album-style results are used whenever data is non-null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(Log.isLoggable(loggerTag, Log.INFO)) {
            Log.i(loggerTag, "request code $requestCode result code $resultCode data $data")
        }
        when (requestCode) {
            // Reads the picked URIs from the intent_path extra. With pickMode 2, each URI is
            // appended as a local image with an empty url and LOADING state, and then every slot
            // is rebound. With pickMode 1, only the first URI is decoded and uploaded as the
            // portrait.
            27 -> {
                if(data != null){
                    if(pickMode == 2){
                        data
                                .getParcelableArrayListExtra<Uri>(
                                        "intent_path")
                                .forEach {
                                    viewModel.selectedImages += UploadedImage(0, it, "", NetworkState.LOADING)
                                }
                        bindLocalImages()
                    } else {
                        data.getParcelableArrayListExtra<Uri>(
                                "intent_path")
                                .let {
                                    // An empty list leaves the portrait unchanged.
                                    if(it.size>0){
                                        rootView.context.contentResolver.openInputStream(it[0])
                                                .use { stream -> BitmapFactory.decodeStream(stream) }
                                                .let(viewModel::uploadBitmap)
                                    }
                                }
                    }
                }
            }
            // ID card photo: the camera output behind fileUri is copied into a cache file named
            // with the current milliseconds, so the slot loads and uploads from a file: URI inside
            // the app's own cache directory.
            CAMERA_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    //恢复流
                    rootView.context.contentResolver.openInputStream(fileUri).let {
                        //创建Cache 文件并将流中数据复制进去
                        val cacheFile = File(rootView.context.cacheDir,
                                "image_${System.currentTimeMillis()}.jpg")
                        FileCopier.copy(cacheFile, it)
                        val cacheUri = Uri.fromFile(cacheFile)
                        viewModel.selectedImages += UploadedImage(0, cacheUri, "", NetworkState.LOADING)
                        bindLocalImages()
                    }
                }
            }
            // Portrait photo: decoded straight from fileUri and uploaded as a bitmap, with no
            // cache copy.
            CAMERA_REQUEST_CODE2 -> {
                if (resultCode == Activity.RESULT_OK) {
                    rootView.context.contentResolver.openInputStream(fileUri)
                            .use { stream -> BitmapFactory.decodeStream(stream) }
                            .let(viewModel::uploadBitmap)
                }
            }
            else -> {

            }
        }
    }

    /**
     * Rebinds every entry of selectedImages to the container child at the same index and renumbers
     * each id to that index, so after a deletion the remaining image moves to slot 0. Each entry,
     * including one bound earlier, is passed to uploadImage again.
     */
    private fun bindLocalImages(){
        viewModel
                .selectedImages
                .forEachIndexed{ index, uploadedImage ->
                    uploadedImage.id = index
                    // The position in selectedImages picks the slot, so the list may hold no more
                    // entries than addIdCardContainer has children; otherwise getChildAt returns
                    // null.
                    val item = rootView.findViewById<LinearLayout>(R.id.addIdCardContainer)
                            .getChildAt(index)
                    GlideApp.with(this)
                            .load(uploadedImage.uri)
                            .placeholder(R.drawable.gray_placeholder)
                            .dontTransition()
                            .into(item.findViewById<AppCompatImageView>(R.id.image))
                    item
                            .findViewById<AppCompatImageView>(R.id.delete).visibility=View.VISIBLE
                    item
                            .findViewById<AppCompatImageView>(R.id.delete)
                            .setOnClickListener(
                                    LocalDeleteListener(
                                            uploadedImage,
                                            item,
                                            this
                                    )
                            )
                    item.findViewById<AppCompatImageView>(R.id.image)
                            .setOnClickListener(
                                    PhotoClickListener(
                                            uploadedImage,
                                            index,
                                            this
                                    )
                            )
                    // ImageListObserver later renders the uploadedImages list by the same slot
                    // index.
                    viewModel.uploadImage(uploadedImage)
                }
    }

    /**
     * Same slot binding as bindLocalImages, but it loads the remote url, uses the url-based
     * listeners and starts no upload.
     */
    private fun bindUrlImages(){
        viewModel
                .selectedImages
                .forEachIndexed{ index, uploadedImage ->
                    uploadedImage.id = index
                    val item = rootView.findViewById<LinearLayout>(R.id.addIdCardContainer)
                            .getChildAt(index)
                    GlideApp.with(this)
                            .load(uploadedImage.url)
                            .placeholder(R.drawable.gray_placeholder)
                            .dontTransition()
                            .into(item.findViewById<AppCompatImageView>(R.id.image))
                    item
                            .findViewById<AppCompatImageView>(R.id.delete).visibility=View.VISIBLE
                    item
                            .findViewById<AppCompatImageView>(R.id.delete)
                            .setOnClickListener(
                                    UrlDeleteListener(
                                            uploadedImage,
                                            item,
                                            this
                                    )
                            )
                    item.findViewById<AppCompatImageView>(R.id.image)
                            .setOnClickListener(
                                    UrlClickListener(
                                            uploadedImage,
                                            index,
                                            this
                                    )
                            )
                }
    }

    /**
     * A non-null but empty url marks a slot whose image was deleted, so the tap reopens the picker
     * sheet. Any other url, null included, opens the full-screen preview at this slot's index.
     */
    private class UrlClickListener(
            private val image: UploadedImage,
            private val index: Int,
            private val fragment: AuthFragment
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val url = image.url
            if(url!=null&&url.isEmpty()){
                fragment.showIdCardSheet()
            } else {
                fragment.openPicturePreview(index)
            }
        }
    }

    private class UrlDeleteListener(
            private val image: UploadedImage,
            private val itemView: View,
            private val fragment: AuthFragment
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Clearing url before removal matters because the slot's image click listener holds
            // this same object. A later tap on the emptied slot therefore sees an empty url and
            // opens the picker instead of a preview.
            image.url=""
            fragment.viewModel.selectedImages -= image
            itemView
                    .findViewById<AppCompatImageView>(R.id.delete)
                    .visibility = View.GONE
            itemView.findViewById<AppCompatImageView>(R.id.image).
                    setImageResource(R.drawable.addimage_png)
        }
    }

    /**
     * Performs the same steps as UrlDeleteListener for a slot filled by bindLocalImages.
     */
    private class LocalDeleteListener(
            private val image: UploadedImage,
            private val itemView: View,
            private val fragment: AuthFragment
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            image.url=""
            fragment.viewModel.selectedImages -= image
            itemView
                    .findViewById<AppCompatImageView>(R.id.delete)
                    .visibility = View.GONE
            itemView.findViewById<AppCompatImageView>(R.id.image).
                    setImageResource(R.drawable.addimage_png)
        }
    }

    /**
     * Same decision as UrlClickListener. A freshly picked local image starts with an empty url, so
     * tapping it opens the picker sheet for as long as that url stays empty.
     */
    private class PhotoClickListener(
            private val image: UploadedImage,
            private val index: Int,
            private val fragment: AuthFragment
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val url = image.url
            if(url!=null&&url.isEmpty()){
                fragment.showIdCardSheet()
            } else {
                fragment.openPicturePreview(index)
            }
        }
    }

    /**
     * Builds the preview list from the non-empty urls in selectedImages and opens
     * PictureViewActivity with that list and the given index as extras.
     */
    private fun openPicturePreview(index: Int) {
        val list = ArrayList(
                viewModel.
                        selectedImages.
                        asSequence().
                        filter { !it.url.isNullOrEmpty() }.
                        map { it.url }.
                        toList())
        if(Log.isLoggable(loggerTag, Log.INFO)) {
            Log.i(loggerTag, "list$list")
        }
        requireActivity().startActivity<PictureViewActivity>(
                "imageIndex" to index,
                "imageUrl" to list
        )

    }

    /**
     * Handles the two ID card sheet rows: row 0 sets the ID card camera code and row 1 sets album
     * mode 2. The choice is stored in the fragment before permissions are requested, because if a
     * request is needed, onRequestPermissionsResult resumes the action from those fields. As
     * capturePhoto's own check shows, a true return from requestMissingPermissions means a request
     * was made, so the action runs at once only when nothing was missing.
     */
    class SheetOptionClickListener(
            private val index: Int,
            private val dialog: BottomSheetDialog,
            private val view: View,
            private val ss: Array<String>,
            private val fragment: AuthFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The sheet closes before any permission dialog, camera or album screen opens.
            dialog.dismiss()
            when (index) {
                0 -> {
                    fragment.captureRequestCode = CAMERA_REQUEST_CODE
                    if (!fragment.requestMissingPermissions(
                                    arrayOf(
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.CAMERA),
                                    REQUEST_PERMISSION_CAMERA)) {
                        fragment.capturePhoto()
                    }
                }

                1 -> {
                    fragment.pickMode = 2
                    if (!fragment.requestPermission(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    REQUEST_PERMISSION_SDCARD)){
                        fragment.pickPictures()
                    }
                }
            }
        }
    }

    /**
     * Builds a bottom sheet from sheet_selector with one row per entry of ss and a 1dp divider
     * between rows. Row taps go to SheetOptionClickListener with the row's index, and cancel only
     * dismisses.
     */
    private fun showIdCardSheet() {
        val ss = arrayOf("拍照", "从相册选择")
        val dialog = BottomSheetDialog(activity as AppCompatActivity)
        val view = dialog.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                .run { this as LayoutInflater }
                .inflate(R.layout.sheet_selector, null)
        view.findViewById<TextView>(R.id.cancel).setOnClickListener(DialogDismissListener(dialog))
        ss.forEachIndexed { index, option ->
            TextView(dialog.context).apply {
                setPadding(dip(12), dip(12), dip(12), dip(12))
                text = option
                gravity = Gravity.CENTER
                textSize = 18f
                textColor = Color.BLACK
                // Resolves the theme's selectableItemBackground so rows show touch feedback. The
                // TypedArray is recycled right after reading, and a missing attribute yields 0.
                val attrs = intArrayOf(R.attr.selectableItemBackground)
                val typedArray = dialog.context.obtainStyledAttributes(attrs)
                val backgroundResource = typedArray.getResourceId(0, 0)
                typedArray.recycle()
                backgroundResource.let(this::setBackgroundResource)
                setOnClickListener(SheetOptionClickListener(index, dialog, view, ss, this@AuthFragment))
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                view.findViewById<LinearLayout>(R.id.selectContainer).addView(this)
            }
            // With two options this yields row, divider, row; no divider follows the last row.
            if (index != ss.size - 1)
                View(dialog.context).apply {
                    ContextCompat.getColor(dialog.context, R.color.line)
                            .let(this::setBackgroundColor)
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            dip(1))
                    view.findViewById<LinearLayout>(R.id.selectContainer).addView(this)
                }

        }
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * Same sheet as showIdCardSheet, except its rows use SheetOptionClickListener2, so either
     * choice ends up replacing the portrait.
     */
    private fun showAvatarSheet() {
        val ss = arrayOf("拍照", "从相册选择")
        val dialog = BottomSheetDialog(activity as AppCompatActivity)
        val view = dialog.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                .run { this as LayoutInflater }
                .inflate(R.layout.sheet_selector, null)
        view.findViewById<TextView>(R.id.cancel).setOnClickListener(DialogDismissListener(dialog))
        ss.forEachIndexed { index, option ->
            TextView(dialog.context).apply {
                setPadding(dip(12), dip(12), dip(12), dip(12))
                text = option
                gravity = Gravity.CENTER
                textSize = 18f
                textColor = Color.BLACK
                val attrs = intArrayOf(R.attr.selectableItemBackground)
                val typedArray = dialog.context.obtainStyledAttributes(attrs)
                val backgroundResource = typedArray.getResourceId(0, 0)
                typedArray.recycle()
                backgroundResource.let(this::setBackgroundResource)
                setOnClickListener(SheetOptionClickListener2(index, dialog, view, ss, this@AuthFragment))
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                view.findViewById<LinearLayout>(R.id.selectContainer).addView(this)
            }
            if (index != ss.size - 1)
                View(dialog.context).apply {
                    ContextCompat.getColor(dialog.context, R.color.line)
                            .let(this::setBackgroundColor)
                    dip(1)
                            .let {
                                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        it)
                            }
                    view.findViewById<LinearLayout>(R.id.selectContainer).addView(this)
                }

        }
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * Portrait counterpart of SheetOptionClickListener. The camera row uses CAMERA_REQUEST_CODE2,
     * and the album row uses pickMode 1, which limits the picker to one image and makes
     * onActivityResult upload it as a bitmap.
     */
    class SheetOptionClickListener2(
            private val index: Int,
            private val dialog: BottomSheetDialog,
            private val view: View,
            private val ss: Array<String>,
            private val fragment: AuthFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
            when (index) {
                0 -> {
                    fragment.captureRequestCode = CAMERA_REQUEST_CODE2
                    if (!fragment.requestMissingPermissions(
                                    arrayOf(
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.CAMERA),
                                    REQUEST_PERMISSION_CAMERA)) {
                        fragment.capturePhoto()
                    }
                }

                1 -> {
                    fragment.pickMode = 1
                    if (!fragment.requestPermission(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    REQUEST_PERMISSION_SDCARD)){
                        fragment.pickPictures()
                    }
                }
            }
        }
    }

    private fun setupClickListeners() {
        // Tapping a slot container resets the camera code to the ID card value and opens the
        // sheet. The image view inside each slot gets its own listener later from the bind
        // methods.
        val count = rootView.findViewById<LinearLayout>(R.id.addIdCardContainer).childCount
        (0 until count).forEach { i ->
            rootView.findViewById<LinearLayout>(R.id.addIdCardContainer)
                    .getChildAt(i)
                    .setOnClickListener {
                        captureRequestCode = 3
                        showIdCardSheet()
                    }
        }
        // With no portrait yet, the tap offers capture or album. Once portraitImage holds a value,
        // it opens a one-item preview, using an empty string for a null url.
        rootView.findViewById<AppCompatImageView>(R.id.personAvatar).setOnClickListener {
            if (viewModel.portraitImage.value == null) {
                this@AuthFragment.showAvatarSheet()
            } else {
                requireActivity()
                        .startActivity<PictureViewActivity>(
                                "imageIndex" to 0,
                                "imageUrl" to listOf(viewModel.portraitImage.value?.url?:"")
                        )
            }
        }
        // Unlike the avatar tap, this always offers a new portrait, even when one exists.
        rootView.findViewById<AppCompatImageView>(R.id.bannerImage).setOnClickListener {
            this@AuthFragment.showAvatarSheet()
        }
        rootView.findViewById<AppCompatButton>(R.id.submitBtn).setOnClickListener {
            hideKeyboard()
            // The whole text must be a digit 1-9, then 13 to 16 digits, then one letter or digit,
            // which gives 15 to 18 characters. "123456789012345678" passes, while text starting
            // with 0 or containing a space fails. The pair keeps both the result and the text, so
            // the stored number is the one that was checked.
            val idCardCheck = rootView.findViewById<AppCompatEditText>(R.id.idCardEdit)
                    .editableText.toString().let { Regex("[1-9]\\d{13,16}[a-zA-Z0-9]{1}")
                    .matches(it) to it }
            if (!idCardCheck.first) {
                toast("请输入正确格式的身份证号码")
                return@setOnClickListener
            } else {
                // Only the ID card number is validated; the name, phone and SMS code are copied as
                // typed, and authType comes from the arguments.
                viewModel.userAuth.realName = rootView.findViewById<AppCompatEditText>(R.id.nameEdit).editableText.toString()
                viewModel.userAuth.contactPhone = rootView.findViewById<AppCompatEditText>(R.id.phoneEdit).editableText.toString()
                viewModel.userAuth.sms = rootView.findViewById<AppCompatEditText>(R.id.smsEdit).editableText.toString()
                viewModel.userAuth.idcard = idCardCheck.second
                viewModel.userAuth.authType = authType
                viewModel.submitAuth(authStatus)
            }
        }

        rootView.findViewById<Button>(R.id.smsBtn).setOnClickListener{
            hideKeyboard()
            val phoneCheck = rootView.findViewById<AppCompatEditText>(R.id.phoneEdit)
                    .editableText
                    .toString()
            // Accepts exactly 11 digits starting with 1; anything else only shows a toast.
            if(Regex("1[0-9]{10}").matches(phoneCheck)) {
                viewModel.submitDetails(mapOf(
                        "telphone" to phoneCheck,
                        "type" to "4"
                ))
            } else {
                toast("请输入正确手机号")
            }
        }
    }

    /**
     * Opens the FishBun album. In ID card mode the limit is two minus the images already chosen,
     * so one existing image allows one more pick; portrait mode allows one image. At least one
     * image must be chosen, GIFs are excluded, and the picker's camera option is on.
     */
    private fun pickPictures() {
        FishBun.with(this)
                .setImageAdapter(GlideAdapter())
                .exceptGif(true)
                .setMaxCount(
                        if(pickMode==2) {
                            2 - viewModel.selectedImages.size
                        } else 1)
                .setMinCount(1)
                .setPickerSpanCount(5)
                .setActionBarColor(ContextCompat.getColor(rootView.context, R.color.colorPrimary),
                        ContextCompat.getColor(rootView.context, R.color.colorPrimaryDark),
                        false)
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

    /**
     * Checks permissions itself because it is reached both from sheet taps and from
     * onRequestPermissionsResult. It passes the new file's URI as EXTRA_OUTPUT so the camera
     * writes the full image there, and starts the camera with captureRequestCode so
     * onActivityResult knows where the photo belongs.
     */
    private fun capturePhoto() {
        // ask camera permission first
        if (requestMissingPermissions(
                        arrayOf(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA),
                        REQUEST_PERMISSION_CAMERA)) {
            // some permission is missed. just return.
            return
        }

        // prepared a camera intent to take photo
        val camera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // uri of the file the camera writes the photo to
        fileUri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Below Android 7 a file: URI is handed out directly. From 7 on, a FileProvider
            // content: URI is used, and its authority must match a provider declared for the app,
            // or getUriForFile throws.
            Uri.fromFile(createOutputFile())
        } else
            FileProvider.getUriForFile(rootView.context.applicationContext, rootView.context.applicationContext.packageName + ".android7.fileprovider", createOutputFile())

        camera.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
        // Lets the camera app access the content URI.
        camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // check there has one activity can handle camera intent before open it
        if (camera.resolveActivity(rootView.context.packageManager) != null) {
            startActivityForResult(camera, captureRequestCode)
        }
    }

    /**
     * Names the file after the current second, so two captures within one second resolve to the
     * same file at the root of external storage.
     */
    private fun createOutputFile(): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(Date()) + ".png"
        return File(Environment.getExternalStorageDirectory(), timeStamp)
    }

    /**
     * Picks the banner drawable by authType ("1", "3" or any other value) and installs the phone
     * watcher that toggles the SMS row.
     */
    private fun setupViews() {
        rootView.findViewById<AppCompatImageView>(R.id.bannerImage)
                .setImageResource(when (authType) {
                    "1" -> R.drawable.ic_auth_wash_banner
                    "3" -> R.drawable.ic_auth_repair_banner
                    else -> R.drawable.ic_default_auth_banner
                })
        rootView.findViewById<AppCompatEditText>(R.id.phoneEdit)
                .textChangedListener {
                    onTextChanged { text, _, _, _ ->
                        if(Log.isLoggable(loggerTag, Log.INFO)) {
                            Log.i(loggerTag, "text change: $text, ${viewModel.userInfoLiveData.value?.phone}")
                        }
                        // the sms code is only needed when the phone differs from the account's phone
                        val visible = text?.let { it.length!=11 || it.toString() != viewModel.userInfoLiveData.value?.phone }?:true
                        // For example, when the account phone is loaded and the typed text equals
                        // it, the row hides; removing one digit shows it again. A null text, or an
                        // account phone not loaded yet, keeps it visible.
                        rootView.findViewById<LinearLayout>(R.id.smsLyt).visibility = if(visible) View.VISIBLE else View.GONE
                        rootView.findViewById<View>(R.id.smsLine).visibility = if(visible) View.VISIBLE else View.GONE
                    }
                }
    }

    /**
     * Resumes the action that triggered the request only when every permission was granted; a
     * denial drops it without a message. The camera destination and album mode it needs were
     * stored beforehand.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_PERMISSION_CAMERA -> {
                if (allGranted(grantResults)) {
                    capturePhoto()
                }
            }
            REQUEST_PERMISSION_SDCARD -> {
                if (allGranted(grantResults)) {
                    pickPictures()
                }
            }
        }
    }

    companion object {
        /**
         * Permission codes and activity-result codes arrive through separate callbacks, so
         * REQUEST_PERMISSION_SDCARD and CAMERA_REQUEST_CODE2 sharing the value 2 does not clash.
         */
        private const val REQUEST_PERMISSION_CAMERA = 1

        private const val REQUEST_PERMISSION_SDCARD = 2

        private const val CAMERA_REQUEST_CODE = 3

        private const val CAMERA_REQUEST_CODE2 = 2

        /**
         * The state parameter is stored as authStatus, and onCreate reads the same three keys
         * back.
         */
        fun newInstance(authType: String, state: String, title: String): Fragment =
                AuthFragment()
                        .also {
                            it.arguments = Bundle()
                                    .apply {
                                        putString("authType", authType)
                                        putString("authStatus", state)
                                        putString("authTitle", title)
                                    }
                        }!!
    }

    /**
     * Shows the portrait only for a non-empty url, loading it into personAvatar and copying it
     * into model.userAuth.picture alongside the fields the submit button fills. A null or empty
     * value leaves both the view and userAuth untouched.
     */
    private class AvatarObserver(
            private val model: AuthViewModel,
            private val fragment: AuthFragment
    ) : Observer<UploadedImage?> {
        override fun onChanged(it: UploadedImage?) {
            showAvatar(it)
        }

        private fun showAvatar(uploadedImage: UploadedImage?) {
            if(Log.isLoggable(model.loggerTag, Log.INFO)) {
                Log.i(model.loggerTag, "update avatar...${uploadedImage?.url}")
            }
            if(uploadedImage?.url!=null && uploadedImage.url?.isNotEmpty() == true) {
                GlideApp.with(fragment)
                        .load(uploadedImage.url)
                        .placeholder(R.drawable.addimage_icon)
                        .error(R.drawable.addimage_icon)
                        .noCache()
                        .into(fragment.rootView.findViewById<AppCompatImageView>(R.id.personAvatar))
                model.userAuth.picture = uploadedImage.url
            }
        }
    }

    /**
     * Renders upload state per slot by list index. Each slot's progress bar stays visible for
     * every state except LOADED, and the slot image is reloaded from the entry's url whenever the
     * list changes. A null list changes nothing.
     */
    private class ImageListObserver(
            private val model: AuthViewModel,
            private val fragment: AuthFragment
    ) : Observer<ArrayList<UploadedImage>?> {
        override fun onChanged(it: ArrayList<UploadedImage>?) {
            showImages(it)
        }

        private fun showImages(list: ArrayList<UploadedImage>?) {
            // bind images
            list?.forEachIndexed { index, uploadedImage ->
                if(Log.isLoggable(model.loggerTag, Log.INFO)) {
                    Log.i(model.loggerTag, "id${uploadedImage.id}\tstate${uploadedImage.networkState}\turl${uploadedImage.url}")
                }
                val itemView = fragment.rootView.findViewById<LinearLayout>(R.id.addIdCardContainer)
                        .getChildAt(index)
                itemView
                        .findViewById<ProgressBar>(R.id.imageProgress).let {
                            it.visibility= if(uploadedImage.networkState==NetworkState.LOADED) View.GONE
                            else View.VISIBLE
                        }
                GlideApp.with(fragment.rootView.context)
                        .load(uploadedImage.url)
                        .dontTransition()
                        .into(fragment.rootView.findViewById<LinearLayout>(R.id.addIdCardContainer)
                                .getChildAt(index)
                                .findViewById<AppCompatImageView>(R.id.image))
            }
        }
    }

    /**
     * Does no teardown of its own; rootView keeps the old view until onCreateView assigns a new
     * one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Shows the signed-in user's profile as a rebuilt list of rows (avatar, nickname, phone, email)
 * and turns taps on those rows into edits sent to UserEditViewModel. onCreate gets the view model,
 * observes its userInfo and message data, and then asks it to load the user; each userInfo
 * emission redraws every row. Nickname and email edits go through a text dialog to updateProfile.
 * A new avatar comes either from a camera capture saved to a file whose Uri is kept in fileUri, or
 * from a FishBun album pick. In both cases it arrives in onActivityResult, after any permission
 * request has been settled in onRequestPermissionsResult, and is passed to uploadAvatar.
 */
package com.sysabex.carwashbusiness.ui.user.edit

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.content.res.TypedArray
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.design.widget.BottomSheetDialog
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.di.BindingMarker
import com.sysabex.carwashbusiness.imageloading.GlideApp
import com.sysabex.carwashbusiness.model.UserInfo
import com.sysabex.carwashbusiness.ui.components.PictureViewActivity
import com.sysabex.carwashbusiness.util.activity.allPermissionsGranted
import com.sysabex.carwashbusiness.util.activity.hideKeyboard
import com.sysabex.carwashbusiness.util.activity.requestMissingPermissions
import com.sysabex.carwashbusiness.util.activity.setupToolbar
import com.sangcomz.fishbun.FishBun
import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import javax.inject.Inject

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.dip
import org.jetbrains.anko.info
import org.jetbrains.anko.startActivity

class UserEditActivity : AppCompatActivity(), BindingMarker, AnkoLogger {

    /**
     * Must be injected before onCreate runs observeViewModel, because obtainViewModel reads this
     * lateinit field and would throw if it were unset.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the camera output Uri across recreation of the activity. If the activity is
        // destroyed while the camera app is open, onActivityResult can still read the photo from
        // the restored value.
        if (::fileUri.isInitialized) outState.putParcelable("fileUri", fileUri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before anything else so that fileUri is set again by the time a pending camera
        // result is delivered.
        savedInstanceState?.getParcelable<Uri>("fileUri")?.let { fileUri = it }
        setContentView(R.layout.activity_user_edit)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar, R.string.user_info)
        observeViewModel()
    }

    /**
     * Set once in observeViewModel and then used by the edit dialog and by onActivityResult for
     * uploads.
     */
    private lateinit var viewModel: UserEditViewModel

    private fun obtainViewModel(): UserEditViewModel = ViewModelProviders.of(this, viewModelFactory).get(UserEditViewModel::class.java)

    private fun observeViewModel() {
        // Both observers are registered before loadUserInfo is called, so the first loaded value
        // and any message produced by the load are not missed.
        obtainViewModel().let { vm ->
            vm.userInfo.observe(this, Observer {
                populateItems(it)
            })
            vm.message.observe(this, Observer {
                // A null message is shown as an empty toast rather than being skipped.
                Toast.makeText(this, it?:"", Toast.LENGTH_SHORT).show()
            })
            this.viewModel = vm
            // Starts the load whose result reaches populateItems through the userInfo observer
            // above.
            viewModel.loadUserInfo()


        }
    }

    private fun populateItems(userInfo: UserInfo?) {
        // Removing the old views first lets every userInfo emission rebuild the list from scratch
        // instead of appending duplicate rows.
        val parent = findViewById<LinearLayout>(R.id.itemContainer).let {
            it.removeAllViews()
            it
        }
        // The position in this list decides each row's behaviour. Index 0 is the avatar row, and
        // 1, 2 and 3 are nickname, phone and email, which the when blocks below match by number.
        // Reordering this list means updating those blocks too.
        listOf(R.string.avatar, R.string.nickname, R.string.phone, R.string.email)
                .map { getString(it) }
                .forEachIndexed { index, title ->

            if (index == 0) {
                // The avatar row uses its own layout. A tap on the row opens the photo source
                // sheet, while a tap on the image itself is taken by the image's own listener
                // further down.
                val item = layoutInflater.inflate(R.layout.user_edit_avatar, parent, false).apply {
                    val name = findViewById<TextView>(R.id.name)
                    val avatar = findViewById<AppCompatImageView>(R.id.avatar)
                    name.text = title
                    // Loads the avatar URL, or shows the placeholder when userInfo or its avatar
                    // is null. The image is centre-cropped and then given 10-pixel rounded
                    // corners.
                    GlideApp.with(this@UserEditActivity)
                            .load(userInfo?.avatar)
                            .placeholder(R.drawable.user_avatar_icon)
                            .transform(MultiTransformation(CenterCrop(), RoundedCorners(10)))
                            .into(avatar)
                    // Builds a bottom sheet with one option per entry in items. Index 0 leads to
                    // the camera and index 1 to the album picker.
                    setOnClickListener {
                        val items = arrayOf("拍照", "从相册选择")
                        val dialog = BottomSheetDialog(this@UserEditActivity)
                        // The sheet's views are inflated with the dialog's own context so that
                        // they pick up the dialog theme.
                        val selectView: View = dialog.context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE).let {
                            it as LayoutInflater
                            val view = it.inflate(R.layout.sheet_selector, null)
                            val cancel = view.findViewById<TextView>(R.id.cancel)
                            cancel.setOnClickListener {
                                dialog.dismiss()
                            }

                           // Each option is a full-width, centred TextView with 12dp padding. Its
                           // index is captured so that the click handler knows which action to
                           // run.
                           for ((index, item) in items.withIndex()) {
                               val text = TextView(dialog.context).apply {
                                   val dp12 = dialog.context.dip(12)
                                   setPadding(dp12, dp12, dp12, dp12)
                                   text = item
                                   gravity = Gravity.CENTER
                                   textSize = 18f
                                   setTextColor(Color.BLACK)
                                   // Reads the theme's selectableItemBackground resource so that
                                   // each option gives touch feedback. The TypedArray is recycled
                                   // right after the id is read.
                                   val attrs = intArrayOf(R.attr.selectableItemBackground)
                                   val ta: TypedArray  = dialog.context.obtainStyledAttributes(attrs)
                                   val background: Int = ta.getResourceId(0, 0)
                                   ta.recycle()
                                   setBackgroundResource(background)

                                   setOnClickListener {
                                       dialog.dismiss()
                                       when (index) {
                                           // When requestMissingPermissions returns false the action
                                           // starts at once; otherwise it resumes in
                                           // onRequestPermissionsResult under the same request
                                           // code, 1 for the camera and 2 for the album.
                                           0 -> if (!requestMissingPermissions(arrayOf(
                                                   android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                                   android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                   android.Manifest.permission.CAMERA
                                           ), 1))
                                               takePhoto()
                                           1 -> if (!requestMissingPermissions(arrayOf(
                                                   android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                                   android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                   android.Manifest.permission.CAMERA
                                           ), 2))
                                               pickImages()
                                       }
                                   }
                                   layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                               }

                               view.findViewById<LinearLayout>(R.id.selectContainer).addView(text)

                               // A 1dp divider is added between options but not after the last
                               // one. With two options, only one divider is drawn.
                               if (index != items.size - 1) {
                                   val line = View(dialog.context).apply {
                                       setBackgroundColor(ContextCompat.getColor(dialog.context, R.color.line))
                                       val dp1 = dialog.context.dip(1)
                                       layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp1)
                                   }
                                   view.findViewById<LinearLayout>(R.id.selectContainer).addView(line)
                               }
                           }

                            view
                        }


                        dialog.setContentView(selectView)
                        dialog.show()
                    }

                    // Opens the avatar full screen as a one-element list at index 0. If the avatar
                    // is null, that single element is null.
                    findViewById<AppCompatImageView>(R.id.avatar).setOnClickListener {
                        val url: String? = userInfo?.avatar
                        startActivity<PictureViewActivity>("imageUrl" to arrayListOf(url), "imageIndex" to 0)
                    }


                }
                parent.addView(item)
            } else {
                // Rows 1 to 3 share a title-and-value layout. The value comes from userInfo and is
                // empty when userInfo is null.
                val item = layoutInflater.inflate(R.layout.user_edit_item, parent, false).apply {
                    val nameHint = findViewById<TextView>(R.id.nameHint)
                    val value = findViewById<TextView>(R.id.value)
                    nameHint.text = title
                    value.text =
                            when (index) {
                                1 -> userInfo?.nickname
                                2 -> userInfo?.phone
                                3 -> userInfo?.email
                                else -> ""
                            }
                    // Nickname opens the edit dialog with flag 0 and email with flag 2. Phone only
                    // shows a toast, so it can't be edited here.
                    setOnClickListener {
                        when (index) {
                            1 -> showEditDialog(userInfo, 0)
                            2 -> Toast.makeText(this@UserEditActivity, "手机号暂不可修改绑定，如需要可联系客服或者用新手机号码重新注册", Toast.LENGTH_SHORT).show()
                            3 -> showEditDialog(userInfo, 2)
                        }
                    }

                }

                parent.addView(item)
            }

            // A divider follows every row, the last one included, so four rows produce four
            // dividers.
            val lineView = layoutInflater.inflate(R.layout.margin_line_view, parent, false)
            parent.addView(lineView)
        }


    }


    /**
     * fromFlag chooses the field being edited: 0 for the nickname, 2 for the email. Any other
     * value gets a generic title and hint text, and its submit does nothing except close the
     * dialog.
     */
    private fun showEditDialog(userInfo: UserInfo?, fromFlag: Int) {

        val contView = layoutInflater.inflate(R.layout.dialog_edit_user, null)
        val title = "修改" +
                when (fromFlag) {
                    0 -> "昵称"
                    2 -> "邮箱"
                    else -> "信息"
                }
        // The field is prefilled with the current value, which may be null when userInfo or the
        // field is absent.
        val text = when (fromFlag) {
            0 -> userInfo?.nickname
            2 -> userInfo?.email
            else -> "输入修改信息"
        }
        contView.findViewById<TextView>(R.id.editTitle).text = title
        val editText = contView.findViewById<AppCompatEditText>(R.id.editText)
        editText.setText(text)
        // Puts the cursor at the end of the prefilled text, or at 0 when that text is null.
        editText.setSelection(text?.length ?: 0)

        AlertDialog.Builder(this)
                .setView(contView)
                .create()
                .apply {
                    // Closing is handled inside the submit button's listener rather than by a
                    // dialog button, so the dialog can stay open after bad input.
                    contView.findViewById<Button>(R.id.submitBtn).run {
                        setOnClickListener {
                            contView.findViewById<AppCompatEditText>(R.id.editText).let {
                                val msg = it.text.toString()
                                // isBlank also rejects input made only of whitespace.
                                if (msg.isBlank()) {
                                    Toast.makeText(this@UserEditActivity, "填写内容不可为空", Toast.LENGTH_SHORT).show()
                                } else {
                                    val viewModel = viewModel
                                    when (fromFlag) {
                                        // updateProfile takes both fields, so the unchanged one is
                                        // resent from userInfo, with null turned into an empty
                                        // string. An unchanged nickname sends nothing but still
                                        // closes the dialog.
                                        0 -> if (userInfo?.nickname != msg)
                                            viewModel.updateProfile(msg, userInfo?.email ?: "")

                                        2 -> {
                                            val check = msg.toLowerCase().let {
                                                Regex("^[a-z0-9]+([._\\\\-]*[a-z0-9])*@([a-z0-9]+[-a-z0-9]*[a-z0-9]+\\.){1,63}[a-z0-9]+\$").matches(it)
                                            }
                                            if (check) {
                                                if (userInfo?.email != msg) {
                                                    viewModel.updateProfile(userInfo?.nickname?:"", msg)
                                                }
                                            } else {
                                                Toast.makeText(this@UserEditActivity, "请输入正确格式的邮箱", Toast.LENGTH_SHORT).show()
                                                // Returning early skips the dismiss below, which
                                                // leaves the dialog open for correction.
                                                return@setOnClickListener
                                            }

                                        }

                                    }
                                    this@UserEditActivity.hideKeyboard()
                                    dismiss()
                                }
                            }

                        }
                    }
                    show()

                }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // These request codes must match the ones passed to requestMissingPermissions in populateItems.
        // Nothing happens unless every permission in the request was granted.
        when (requestCode) {
            1 -> if (this.allPermissionsGranted(grantResults)) {
                takePhoto()
            }
            2 -> if (this.allPermissionsGranted(grantResults)) {
                pickImages()
            }
        }
    }

    /**
     * Holds the Uri of the file the camera writes to. It is set in takePhoto, saved in
     * onSaveInstanceState and read when camera result code 2 comes back.
     */
    private lateinit var fileUri: Uri
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        info {
            "request $requestCode result code $resultCode"
        }
        when (requestCode) {
            // Code 2 here is the camera capture started in takePhoto, a separate channel from
            // permission request code 2. The photo is read back from fileUri. Any failure opening
            // or decoding it, including fileUri not yet set, is caught, printed and told.
            2 -> if (resultCode == Activity.RESULT_OK) {
                try {
                    // The stream is closed by use after the whole photo has been decoded into one
                    // bitmap.
                    val thumbnail = contentResolver.openInputStream(fileUri).use { BitmapFactory.decodeStream(it) }
                    viewModel.uploadAvatar(thumbnail)

                } catch (e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(this, "图片获取失败，请重试", Toast.LENGTH_SHORT).show()
                }

            }

            // result of the album picker
            27 -> {
                // Only the first returned Uri is uploaded, in line with the single-image limit set
                // in pickImages. A missing or empty list uploads nothing.
                data?.getParcelableArrayListExtra<Uri>("intent_path")?.let {
                    if (it.size > 0) {
                        viewModel.uploadAvatar(it[0])
                    }
                }

            }
        }

    }

    /**
     * Reached only after the storage and camera permissions have been checked, either straight
     * from the sheet or from onRequestPermissionsResult.
     */
    private fun takePhoto() {
        val takePicIntent = Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)
        val file = createImageFile()
        // Below Android N a plain file Uri is used. From N on, the file is shared through a
        // FileProvider, whose authority string must match a provider declared for this package, or
        // getUriForFile throws.
        fileUri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Uri.fromFile(file);
        } else {
            FileProvider.getUriForFile(this, "$packageName.android7.fileprovider", file);
        }

        // The camera app writes the full image to fileUri instead of returning a thumbnail. The
        // grant flags let it write to a content Uri.
        takePicIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        takePicIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        takePicIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // If no app can handle the capture intent, nothing starts, even though fileUri has already
        // been replaced.
        if (takePicIntent.resolveActivity(packageManager) != null) {
            startActivityForResult(takePicIntent, 2)
        }
    }

    private fun pickImages() {

        // Opens an album that allows exactly one non-GIF image and also offers a camera tile. Its
        // result comes back in onActivityResult under request code 27.
        FishBun.with(this)
                .setImageAdapter(GlideAdapter())
                .exceptGif(true)
                .setMaxCount(1)
                .setMinCount(1).setPickerSpanCount(5)
                .setActionBarColor(ContextCompat.getColor(this, R.color.colorPrimary),
                        ContextCompat.getColor(this, R.color.colorPrimaryDark),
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
     * Only builds the path, without creating the file, so the camera app creates it when it writes
     * the photo. The name has second precision, so two captures within the same second share one
     * file.
     */
    private fun createImageFile(): File {
        // The pattern gives 15 characters (8 date digits, a hyphen and 6 time digits), which
        // become the file name before ".png".
        val timeStamp = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(Date())
        val imageFileName = "$timeStamp.png"
        return File(Environment.getExternalStorageDirectory(), imageFileName)
    }


}

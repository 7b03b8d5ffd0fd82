/*
 * Extension helpers that let a Fragment act through its host activity: swap fragments, hide the
 * keyboard, wire a back-arrow toolbar, ask for runtime permissions, dial a number, take or pick
 * photos and open a picture viewer. Most helpers reach the activity with !! or a cast, so they
 * must run while the fragment is attached. The photo helpers request storage and camera permission
 * through RxPermissions, and their work continues in an asynchronous callback after the function
 * has returned.
 */
@file:JvmName("FragmentUtils")

package com.sysabex.carwashbusiness.util.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.support.annotation.IdRes
import android.support.annotation.StringRes
import android.support.design.widget.BottomSheetDialog
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.sangcomz.fishbun.FishBun
import com.sangcomz.fishbun.adapter.image.impl.GlideAdapter
import com.tbruyelle.rxpermissions2.RxPermissions
import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.ui.components.PictureViewActivity
import org.jetbrains.anko.startActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * Only builds a File path in external storage and does not create the file, so the camera app
 * writes it. Names have one-second resolution, so two calls in the same second get the same name.
 */
private fun createImageFile(): File {
    val timeStamp: String = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(Date())
    val fileName = "$timeStamp.png"
    return File(Environment.getExternalStorageDirectory(), fileName)
}

/**
 * Does nothing when fragmentManager is null. addToBackStack(null) lets the back key restore the
 * replaced fragment, and commit() applies the change later, not at once.
 */
fun Fragment.replaceFragment(@IdRes containerId: Int, fragment: Fragment) {
    val fm = fragmentManager
    fm?.beginTransaction()
            ?.replace(containerId, fragment)
            ?.addToBackStack(null)
            ?.commit()
}

fun Fragment.hideKeyboard() {
    // Check if a view has focus and hide the keyboard
    val view = activity?.currentFocus
    // With no focused view there is no window token to pass, so the keyboard is left as it is.
    if (view != null) {
        val inputMgr = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMgr.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

/**
 * Throws if the host is not an AppCompatActivity. The click listener is set after
 * setSupportActionBar, which installs its own navigation listener on the toolbar, so the arrow
 * ends up calling onBackPressed.
 */
fun Fragment.setupBackToolbar(toolbar: Toolbar, @StringRes titleRes: Int) {
    toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_white)
    //依赖于 AppCompat
    (activity as AppCompatActivity).setSupportActionBar(toolbar)
    (activity as AppCompatActivity).supportActionBar?.title = getString(titleRes)
    (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
    toolbar.setNavigationOnClickListener({
        (activity as AppCompatActivity).onBackPressed()
    })
}

/**
 * Behaves the same as setupBackToolbar, step for step.
 */
fun Fragment.setupBackNavigation(toolbar: Toolbar, @StringRes titleRes: Int) {
    toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_white)
    //依赖于 AppCompat
    (activity as AppCompatActivity).setSupportActionBar(toolbar)
    (activity as AppCompatActivity).supportActionBar?.title = getString(titleRes)
    (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
    toolbar.setNavigationOnClickListener({
        (activity as AppCompatActivity).onBackPressed()
    })
}


/**
 * True when no entry is PERMISSION_DENIED, so an empty array also gives true. For example,
 * [GRANTED, DENIED] gives false.
 */
fun Fragment.allGranted(grantResults: IntArray): Boolean {
    return grantResults
            .filter { it == PackageManager.PERMISSION_DENIED }
            .isEmpty()
}


/**
 * Requests only the permissions not yet granted and returns true when a request was sent. The
 * answer arrives later in onRequestPermissionsResult with requestCode.
 */
fun Fragment.requestMissingPermissions(permissions: Array<String>, requestCode: Int): Boolean {
    val permissionsWaitingRequest = permissions.filter {
        ContextCompat.checkSelfPermission(activity!!, it) != PackageManager.PERMISSION_GRANTED
    }.toTypedArray()
    return if (permissionsWaitingRequest.isNotEmpty()) {
        requestPermissions(permissionsWaitingRequest, requestCode)
        true
    } else false
}

/**
 * Single-permission form: returns true if a prompt was shown, and false if the permission was
 * already granted.
 */
fun Fragment.requestPermission(permission: String, requestCode: Int): Boolean {
    return if (ContextCompat.checkSelfPermission(activity!!, permission) != PackageManager.PERMISSION_GRANTED) {
        requestPermissions(arrayOf(permission), requestCode)
        true
    } else false
}

/**
 * 聚焦打电话
 */
fun Fragment.dialPhone(phone: String) {
    // ACTION_CALL places the call without a dialer step, so the app must hold CALL_PHONE or
    // startActivity throws.
    startActivity(Intent(
            Intent.ACTION_CALL,
            Uri.parse("tel:" + phone)
    ))
}

fun Fragment.capturePhoto(requestCode: Int): Uri? {
    // Made before the permission request, so the caller holds the photo's Uri even when the
    // permission prompt answers later.
    val contentUri: Uri = if (Build.VERSION.SDK_INT < 24) {
        Uri.fromFile(createImageFile())
    } else {
        // The authority must match a FileProvider declared in the manifest, or getUriForFile
        // throws.
        FileProvider.getUriForFile(
                activity!!.applicationContext,
                "${activity!!.applicationContext.packageName}.android7.fileprovider",
                createImageFile()
        )
    }
    // The subscribe block runs after this function has returned. it is true only if all three
    // permissions are granted, and on denial no camera starts.
    RxPermissions(activity!!)
            .request(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            ).subscribe {
                if (it) {
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri)
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    // If no app handles ACTION_IMAGE_CAPTURE, nothing is launched and no result
                    // comes back.
                    if (intent.resolveActivity(activity!!.packageManager) != null) {
                        startActivityForResult(intent, requestCode)
                    }
                }
            }
    // The file behind this Uri exists only after the camera app saves a photo.
    return contentUri
}

/**
 * Opens the album for up to maxCount pictures; they come back on FishBun's request code 27.
 */
fun Fragment.pickPictures(maxCount: Int) {
    // Uses the same all-or-nothing permission gate as capturePhoto.
    RxPermissions(activity!!)
            .request(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            ).subscribe {
                if (it) {
                    // The picker needs at least 1 image, allows up to maxCount, closes itself when
                    // the limit is reached and offers a camera tile.
                    FishBun.with(this@pickPictures)
                            .setImageAdapter(GlideAdapter())
                            .exceptGif(true)
                            .setMaxCount(maxCount)
                            .setMinCount(1)
                            .setPickerSpanCount(5)
                            .setActionBarColor(
                                    ContextCompat.getColor(activity!!, R.color.colorAccent),
                                    ContextCompat.getColor(activity!!, R.color.colorAccent),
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
            }
}

/**
 * A reusable click handler that closes the given bottom sheet, for example from a cancel button.
 */
class DialogDismissListener(private val dialog: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}

fun Fragment.openPictureViewer(imageIndex: Int, pictures: ArrayList<String>) {
    // Throws if the fragment is detached. PictureViewActivity must read the extras under the keys
    // imageIndex and imageUrl.
    requireActivity().startActivity<PictureViewActivity>(
            "imageIndex" to imageIndex,
            "imageUrl" to pictures
    )
}

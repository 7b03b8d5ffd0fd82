/*
 * Adds helpers to AppCompatActivity for the status bar, the toolbar, the soft keyboard, adding
 * fragments and runtime permissions. Each helper stands alone and uses only the activity it is
 * called on. The JvmName fixes the class name that Java callers see.
 */
@file:JvmName("ActivityUtilsKt")

package com.sysabex.carwashbusiness.util.activity

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.support.annotation.IdRes
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.sysabex.carwashbusiness.R

fun AppCompatActivity.setTranslucentStatusBar() {
    // The translucent status flag is applied only from KitKat on, and older versions are left
    // unchanged.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        )
    }
}

/**
 * This sets a back-arrow icon, installs the toolbar as the action bar and makes a navigation tap
 * behave like the back button.
 */
fun AppCompatActivity.setupToolbar(toolbar: Toolbar, title: CharSequence) {
    toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_white)
    setSupportActionBar(toolbar)
    supportActionBar?.title = title
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    toolbar.setNavigationOnClickListener {
        onBackPressed()
    }

}

/**
 * This works like the CharSequence overload but takes a string resource id, which it resolves with
 * getString.
 */
fun AppCompatActivity.setupToolbar(toolbar: Toolbar, title: Int) {
    toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_white)
    setSupportActionBar(toolbar)
    supportActionBar?.title = getString(title)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    toolbar.setNavigationOnClickListener {
        onBackPressed()
    }
}

fun AppCompatActivity.hideKeyboard() {
    // When no view has focus there is no window token to use, so nothing happens.
    currentFocus?.let { currentFocus ->
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(currentFocus.windowToken, 0)
    }
}

fun AppCompatActivity.addFragment(@IdRes containerId: Int, fragment: Fragment) {
    val supportFragmentManager = supportFragmentManager
    val beginTransaction = supportFragmentManager.beginTransaction()
    // commit schedules the transaction, so the fragment is not attached yet when this returns.
    beginTransaction.add(containerId, fragment).commit()
}

/**
 * 判断是否所有权限都已获取
 * @param grantResults 用户最终权限授予结果
 * @return 用户权限授予结果：全部同意，true；其中之一不同意，false
 */
fun AppCompatActivity.allPermissionsGranted(grantResults: IntArray): Boolean =
        grantResults
                .filter { it == PackageManager.PERMISSION_DENIED }
                .isEmpty()

/**
 * Android Support权限请求
 * @param permission 需要请求的权限
 * @param requestCode 权限请求需要的请求码
 * @return 是否发起了权限请求：尚未拥有该权限时为 true，已拥有时为 false
 * */
fun AppCompatActivity.requestPermission(permission: String, requestCode: Int): Boolean =
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
            true
        } else false

/**
 * Android Support权限请求
 * @param permissions 需要请求的权限
 * @param requestCode 权限请求需要的请求码
 * @return 是否发起了权限请求：有尚未拥有的权限时为 true，全部已拥有时为 false
 * */
fun AppCompatActivity.requestMissingPermissions(permissions: Array<String>, requestCode: Int): Boolean {
    // Only permissions not yet granted are requested. For three permissions with one missing, the
    // dialog asks for that one alone.
    val requestList = permissions
            .filter {
                ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
            }
    // An empty input array or one where everything is granted returns false, and no request is
    // made.
    return if (requestList.isNotEmpty()) {
        ActivityCompat.requestPermissions(this, requestList.toTypedArray(), requestCode)
        true
    } else false
}

/*
 * Runs the option picked in the image source sheet. The sheet always closes first; index 0 leads
 * to the camera and index 1 to the album picker, each only once its permissions are in place.
 */
package com.sysabex.carwashbusiness.ui.wash

import android.Manifest
import android.support.design.widget.BottomSheetDialog
import android.view.View

import com.sysabex.carwashbusiness.util.activity.requestPermission
import com.sysabex.carwashbusiness.util.activity.requestMissingPermissions

internal class SheetOptionListener(
    private val index: Int,
    private val dialog: BottomSheetDialog,
    private val view: View,
    private val ss: Array<out String>,
    private val activity: WashProcessActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()

        when (index) {
            0 -> { // camera permission

                val needCameraPermissions = arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                )

                // Request code 1 is matched in the activity's onRequestPermissionsResult, which
                // calls launchCamera when every grant succeeds; a false result starts the camera
                // here instead.
                val havePermissions = activity.requestMissingPermissions(needCameraPermissions, 1)

                if (!havePermissions) {
                    activity.launchCamera()
                }
            }
            1 -> { // album permission

                // Request code 2 is handled the same way, leading to pickImages.
                val havePermissions = activity.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 2)

                if (!havePermissions) {
                    activity.pickImages()
                }
            }
        }
    }
}

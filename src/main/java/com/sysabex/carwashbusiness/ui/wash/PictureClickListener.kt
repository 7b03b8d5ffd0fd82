/*
 * Handles a tap on one picture slot. If the slot's picture already has a url, the viewer opens at
 * this slot's index; if not, the image source sheet opens.
 */
package com.sysabex.carwashbusiness.ui.wash

import android.view.View

import com.sysabex.carwashbusiness.model.Picture

internal class PictureClickListener(
        private val picture: Picture,
        private val index: Int,
        private val activity: WashProcessActivity,
        private val addedPictures: ArrayList<Picture>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // 根据图片地址是否为空来判断是预览图片还是选择图片来源
        if (picture.url.isNotEmpty()) {
            activity.showPictureViewer(index)
        } else {
            activity.showImageSourceSheet()
        }
    }
}

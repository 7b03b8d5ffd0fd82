/*
 * Opens PictureViewActivity on the start-of-wash pictures, passing all their URLs under imageUrl
 * and the tapped picture's position under imageIndex, so the viewer starts there.
 */
package com.sysabex.carwashbusiness.ui.wash.accept

import android.view.View

import com.sysabex.carwashbusiness.ui.components.PictureViewActivity

import org.jetbrains.anko.startActivity

internal class StartPicClickListener(
        private val index: Int,
        private val fragment: AcceptOrderFragment,
        private val urls: List<String>
):View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.requireActivity().startActivity<PictureViewActivity>("imageUrl" to (urls as ArrayList<String>), "imageIndex" to index)
    }

}

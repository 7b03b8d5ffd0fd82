/*
 * Empties one picture slot when its delete icon is tapped. The picture's url is cleared and it
 * leaves the step's list, the delete icon is hidden, and the slot gets back the empty icon for
 * step 1 or for the other steps.
 */
package com.sysabex.carwashbusiness.ui.wash

import android.support.v7.widget.AppCompatImageView
import android.view.View

import com.sysabex.carwashbusiness.R
import com.sysabex.carwashbusiness.model.Picture

internal class PictureDeleteListener(
        private val picture: Picture,
        private val itemView: View,
        private val activity: WashProcessActivity,
        private val addedPictures: ArrayList<Picture>
) : View.OnClickListener {

    override fun onClick(v: View?) {
        picture.url = ""
        addedPictures.remove(picture)

        itemView.findViewById<AppCompatImageView>(R.id.delete).visibility = View.GONE
        val viewModel = activity.viewModel
        itemView.findViewById<AppCompatImageView>(R.id.image).setImageResource(
                if (viewModel.uploadStep.value == 1) R.drawable.vehiclecleaning_picture_icon
                else R.drawable.powercutoff_picture_icon
        )

        // Recomputes the add and submit buttons from the now shorter list.
        activity.updateActionButtons()
    }
}

package com.sysabex.carwashbusiness.ui.wash.process;

import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.Picture;

/**
 * Empties one slot. The picture leaves the list and its view goes back to the empty icon.
 */
final class PictureDeleteListener implements android.view.View.OnClickListener {
    final Picture picture;

    final View itemView;

    final WashProcessFragment fragment;

    @Override
    public final void onClick(View view) {
        // Blank URL and null URI make this Picture read as empty anywhere it is still referenced.
        picture.setUrl("");
        picture.setUri((Uri)null);
        fragment.pictures.remove(picture);
        AppCompatImageView delete = (AppCompatImageView)itemView.findViewById(R.id.delete);
        delete.setVisibility(View.GONE);
        ((AppCompatImageView)itemView.findViewById(R.id.image)).setImageResource(R.drawable.vehiclecleaning_picture_icon);
        // Re-enables the add button once fewer than four pictures remain.
        fragment.updateButtonStates();
    }

    PictureDeleteListener(Picture picture, View itemView, WashProcessFragment fragment) {
        this.picture = picture;
        this.itemView = itemView;
        this.fragment = fragment;
    }
}

package com.sysabex.carwashbusiness.ui.wash.process;

import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.model.Picture;

/**
 * Removes one picture. The pictures after it move up a slot and the last slot goes back to the
 * empty icon.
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
        // The pictures after this one move up a slot, so the slot that empties is the last one.
        View emptied = ((ViewGroup)itemView.getParent()).getChildAt(fragment.pictures.size());
        AppCompatImageView delete = (AppCompatImageView)emptied.findViewById(R.id.delete);
        delete.setVisibility(View.GONE);
        emptied.findViewById(R.id.imageProgress).setVisibility(View.GONE);
        emptied.findViewById(R.id.failedText).setVisibility(View.GONE);
        ((AppCompatImageView)emptied.findViewById(R.id.image)).setImageResource(R.drawable.vehiclecleaning_picture_icon);
        emptied.findViewById(R.id.image).setOnClickListener(v -> fragment.showImageSourceDialog());
        // Rebinds the remaining pictures to their slots and hands the list to the view model again.
        fragment.refreshPictureViews();
        // Re-enables the add button once fewer than four pictures remain.
        fragment.updateButtonStates();
    }

    PictureDeleteListener(Picture picture, View itemView, WashProcessFragment fragment) {
        this.picture = picture;
        this.itemView = itemView;
        this.fragment = fragment;
    }
}

/*
 * Handles a tap on one picture slot of the wash screen, choosing the action from the picture's
 * state. With no local Uri, the tap opens the image source dialog. With a Uri and a non-empty URL,
 * it opens the picture viewer. With a Uri but a blank URL, it passes the fragment's list to the
 * view model again. The fragment's refreshPictureViews creates one listener per bound slot.
 */
package com.sysabex.carwashbusiness.ui.wash.process;

import android.view.View;

import com.sysabex.carwashbusiness.model.Picture;
import com.sysabex.carwashbusiness.util.activity.FragmentUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

final class PictureClickListener implements android.view.View.OnClickListener {
    final Picture picture;

    final int position;

    final WashProcessFragment fragment;

    @Override
    public final void onClick(View view) {
        // A null Uri marks a slot with no picture, so the tap asks for a camera or gallery source.
        if(picture.getUri() != null) {
            if(picture.getUrl().length() > 0) {
                // Open the viewer on the pictures that already have an uploaded URL.
                Iterable pictures = (Iterable)fragment.pictures;
                Collection uploaded = new ArrayList();
                Iterator iterator = pictures.iterator();

                while(iterator.hasNext()) {
                    Object element = iterator.next();
                    Picture it = (Picture)element;
                    if(it.getUrl().length() > 0) {
                        uploaded.add(element);
                    }
                }

                Iterable uploadedPictures = (Iterable)((List)uploaded);
                iterator = uploadedPictures.iterator();

                Collection urls = (Collection)(new ArrayList(((List)uploaded).size()));

                while(iterator.hasNext()) {
                    Object item = iterator.next();
                    urls.add(((Picture)item).getUrl());
                }

                // The viewer gets the uploaded URLs in list order and starts at this picture's
                // place among them.
                FragmentUtils.openPictureViewer(fragment, ((List)uploaded).indexOf(picture), (ArrayList)((List)urls));
            } else {
                // A Uri without a URL means this picture has no uploaded address yet, so the whole
                // list is resent through the same setPictures call that refreshPictureViews ends
                // with; viewModel is set only in onActivityCreated.
                CarWashProcessViewModel viewModel = fragment.viewModel;

                viewModel.setPictures((List)fragment.pictures);
            }
        } else {
            fragment.showImageSourceDialog();
        }

    }

    PictureClickListener(Picture picture, int position, WashProcessFragment fragment) {
        this.picture = picture;
        this.position = position;
        this.fragment = fragment;
    }
}

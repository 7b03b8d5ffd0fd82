/*
 * Stand-in for FishBun 0.x's Glide loader (com.sangcomz.fishbun.adapter.image.impl.GlideAdapter),
 * which no registry serves here. It hands on to Glide.
 */
package com.sangcomz.fishbun.adapter.image.impl;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sangcomz.fishbun.adapter.image.ImageAdapter;

public class GlideAdapter implements ImageAdapter {
    @Override
    public void loadImage(ImageView target, Uri loadUrl) {
        Glide.with(target.getContext()).load(loadUrl).into(target);
    }
}

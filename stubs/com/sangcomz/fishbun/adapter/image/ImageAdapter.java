/*
 * Stand-in for FishBun 0.x's image loader interface (com.sangcomz.fishbun.adapter.image), which
 * no registry serves here.
 */
package com.sangcomz.fishbun.adapter.image;

import android.net.Uri;
import android.widget.ImageView;

/** Loads a picked image into a view. */
public interface ImageAdapter {
    void loadImage(ImageView target, Uri loadUrl);
}

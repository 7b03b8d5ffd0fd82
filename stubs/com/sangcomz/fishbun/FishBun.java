/*
 * Stand-in for FishBun 0.x (com.sangcomz.fishbun.FishBun), which no registry serves here. Only
 * the members the app calls, written from its callers. startAlbum opens Android's own image
 * picker through ui.album.AlbumActivity, which answers the caller as FishBun does: request code
 * Define.ALBUM_REQUEST_CODE (27), picked images in the extra Define.INTENT_PATH as an
 * ArrayList<Uri>.
 */
package com.sangcomz.fishbun;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.sangcomz.fishbun.adapter.image.ImageAdapter;

/** Entry point: FishBun.with(activity or fragment).setImageAdapter(...) then the options. */
public final class FishBun {
    final Activity activity;
    final Fragment fragment;

    private FishBun(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /** The picked images come back to activity's onActivityResult. */
    public static FishBun with(Activity activity) {
        return new FishBun(activity, null);
    }

    /** The picked images come back to fragment's onActivityResult. */
    public static FishBun with(Fragment fragment) {
        return new FishBun(null, fragment);
    }

    public FishBunCreator setImageAdapter(ImageAdapter imageAdapter) {
        return new FishBunCreator(this, imageAdapter);
    }
}

package com.sysabex.carwashbusiness.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/**
 * Saves a picture into the device's gallery.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * @return the saved picture's content URL, or "" when it could not be saved
     */
    public static String saveImage(ContentResolver resolver, Bitmap bitmap, String title, String description) {
        String url = bitmap == null ? null : MediaStore.Images.Media.insertImage(resolver, bitmap, title, description);
        return url != null ? url : "";
    }
}

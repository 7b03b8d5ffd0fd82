/*
 * Stand-in for Tiny (com.zxy.tiny.Tiny), which no registry serves here. Only the members the app
 * calls, written from its callers. Compression is real: each source is decoded with Android's
 * BitmapFactory (sampled down so its longer side stays near 1920 px, turned upright per EXIF)
 * and written as a JPEG file under the app's cache dir, off the main thread; the callback runs
 * on the main thread with the file path(s).
 * The app context comes from init(Application); until that is called it is looked up from
 * Android's current Application.
 */
package com.zxy.tiny;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import com.zxy.tiny.core.CompressEngine;
import com.zxy.tiny.core.Compressor;

public final class Tiny {
    private static final Tiny INSTANCE = new Tiny();

    private Tiny() {
    }

    public static Tiny getInstance() {
        return INSTANCE;
    }

    /** Gives Tiny the app context it reads sources and writes files with. */
    public void init(Application application) {
        Compressor.init(application);
    }

    public CompressEngine source(Bitmap bitmap) {
        return new CompressEngine(new Object[]{bitmap});
    }

    public CompressEngine source(Uri... uris) {
        return new CompressEngine(uris);
    }

    /** Options of a compression to file. */
    public static class FileCompressOptions {
        /** JPEG quality, 0 to 100. */
        public int quality = 76;
        /** Output path; null writes a new file under the cache dir. Single-file compress only. */
        public String outfile;
    }
}

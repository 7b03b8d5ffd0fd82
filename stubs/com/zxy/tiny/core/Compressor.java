/*
 * Part of the Tiny stand-in (com.zxy.tiny), which no registry serves here: the worker that does
 * the compression for the engines, on a background thread, handing results to the main thread.
 */
package com.zxy.tiny.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.Tiny;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class Compressor {
    /** Longest side of a written image, in pixels. */
    private static final int MAX_SIDE = 1920;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "tiny-compress");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final AtomicInteger COUNTER = new AtomicInteger();
    private static Context context;

    private Compressor() {
    }

    public static synchronized void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /** The app context: the one given to Tiny.init, else Android's current Application. */
    private static synchronized Context context() throws IOException {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app != null) context = ((Context) app).getApplicationContext();
            } catch (Exception ignored) {
                // Reported below.
            }
        }
        if (context == null) {
            throw new IOException("Tiny is not initialized: call Tiny.getInstance().init(application)");
        }
        return context;
    }

    /** Work done on the compress thread; the Runnable it returns is run on the main thread. */
    interface Job {
        Runnable work();
    }

    static void run(final Job job) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                MAIN.post(job.work());
            }
        });
    }

    /** Writes source (a Bitmap or a Uri) as a JPEG file and returns its path. */
    static String compress(Object source, Tiny.FileCompressOptions options, String outfile) throws IOException {
        Bitmap bitmap;
        boolean ownBitmap;
        if (source instanceof Bitmap) {
            bitmap = fit((Bitmap) source);
            ownBitmap = bitmap != source;
        } else if (source instanceof Uri) {
            bitmap = decode((Uri) source);
            ownBitmap = true;
        } else {
            throw new IOException("cannot compress source " + source);
        }
        File file;
        if (outfile != null) {
            file = new File(outfile);
        } else {
            File dir = new File(context().getCacheDir(), "tiny");
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            file = new File(dir, "tiny-" + System.currentTimeMillis() + "-" + COUNTER.incrementAndGet() + ".jpg");
        }
        OutputStream out = new FileOutputStream(file);
        try {
            int quality = Math.max(0, Math.min(100, options.quality));
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("cannot write " + file);
            }
        } finally {
            out.close();
            if (ownBitmap) bitmap.recycle();
        }
        return file.getAbsolutePath();
    }

    private static Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = open(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IOException("not an image: " + uri);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longer / (options.inSampleSize * 2) >= MAX_SIDE) options.inSampleSize *= 2;
        in = open(uri);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (bitmap == null) throw new IOException("cannot decode " + uri);
        Bitmap fitted = fit(bitmap);
        if (fitted != bitmap) bitmap.recycle();
        return upright(fitted, orientation(uri));
    }

    /** bitmap scaled down so its longer side is MAX_SIDE, or bitmap itself if already small. */
    private static Bitmap fit(Bitmap bitmap) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= MAX_SIDE) return bitmap;
        float scale = (float) MAX_SIDE / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    private static InputStream open(Uri uri) throws IOException {
        if (uri == null) throw new IOException("no source uri");
        String scheme = uri.getScheme();
        if (scheme == null) return new FileInputStream(uri.toString());
        if ("file".equals(scheme)) return new FileInputStream(uri.getPath());
        InputStream in = context().getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("cannot open " + uri);
        return in;
    }

    private static int orientation(Uri uri) {
        try {
            ExifInterface exif;
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                exif = new ExifInterface(uri.getScheme() == null ? uri.toString() : uri.getPath());
            } else if (Build.VERSION.SDK_INT >= 24) {
                InputStream in = open(uri);
                try {
                    exif = new ExifInterface(in);
                } finally {
                    in.close();
                }
            } else {
                return ExifInterface.ORIENTATION_NORMAL;
            }
            return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    private static Bitmap upright(Bitmap bitmap, int orientation) {
        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
            case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
            case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
            default: return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) bitmap.recycle();
        return rotated;
    }
}

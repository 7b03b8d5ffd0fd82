/*
 * Encodes the contents with zxing's MultiFormatWriter into a BitMatrix, then copies that matrix
 * pixel by pixel into an ARGB_8888 bitmap: set modules black, all others white.
 */
package com.sysabex.carwashbusiness.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

/**
 * Draws a barcode made by zxing core as a bitmap: black modules on white.
 */
public final class BarcodeEncoder {

    public Bitmap encodeBitmap(String contents, BarcodeFormat format, int width, int height,
                               Map<EncodeHintType, ?> hints) throws WriterException {
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(contents, format, width, height, hints);
        } catch (WriterException e) {
            throw e;
        } catch (Exception e) {
            // Any other exception from the writer, such as an unsupported format, is rethrown as a
            // WriterException, so callers handle one type.
            throw new WriterException(e);
        }
        // The bitmap takes the matrix's own size, which may differ from the requested width and
        // height.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Pixels are stored row by row: (x, y) lands at y * w + x, for example x = 3, y =
                // 2, w = 10 gives 23.
                pixels[y * w + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}

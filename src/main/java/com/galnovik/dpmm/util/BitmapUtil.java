/*
 * Shrinks a picture on disk before upload or display. It reads only the picture's size first,
 * picks a power-of-two sample factor, decodes the smaller bitmap, and writes it as JPEG into the
 * app cache dir.
 */
package com.galnovik.dpmm.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galnovik.dpmm.base.Sdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    /**
     * The longest side in pixels that the loop below aims for; the sample factor goes only in
     * powers of two.
     */
    private static final int MAX_SIDE = 1080;

    /**
     * Writes a scaled-down JPEG copy of the picture to the cache and returns its path,
     * or the source path when it cannot be decoded.
     */
    public static String compressImage(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, the decode fills in outWidth and outHeight but loads no pixels, so
        // finding the size costs no bitmap memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // Doubles sample until the longest side divided by it is at most 1080. Example: 4000x3000
        // gives 4000/1=4000, 4000/2=2000, 4000/4=1000, so sample is 4 and the bitmap is about
        // 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return srcPath;
        }
        // The timestamp gives each call its own file name; these files pile up in the cache dir
        // until something removes them.
        File out = new File(Sdk.app().getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // Quality 80 of 100; the stream is closed by the try block even when compress or write
            // fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out.getPath();
        } catch (IOException e) {
            return srcPath;
        }
    }
}

/*
 * Measures and clears the app's caches: folder size added up recursively, byte counts formatted
 * into a short text, and the contents of the internal and external cache dirs deleted.
 */
package com.galnovik.dpmm.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

public class DataCleanUtils {

    /**
     * Counts a plain file by its length and a folder by the sum over its children, depth first; a
     * null or missing path counts as 0, and a folder whose listing fails adds nothing.
     */
    public static long getFolderSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += getFolderSize(file);
            }
        }
        return size;
    }

    /**
     * Takes bytes. Below 1024 it gives "0K"; otherwise it divides by 1024 until under 1024 or at
     * TB, then rounds half up to two decimals. Example: 1572864 bytes gives 1536 KB, then 1.5, so
     * the result is "1.50MB".
     */
    public static String getFormatSize(double size) {
        double kilo = size / 1024;
        if (kilo < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int unit = 0;
        while (kilo >= 1024 && unit < units.length - 1) {
            kilo /= 1024;
            unit++;
        }
        return new BigDecimal(kilo).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }

    public static void clearAllCache(Context context) {
        // Deletes what is inside each cache dir but keeps the dirs themselves; a null external
        // dir, as when no external storage is mounted, is skipped.
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    /**
     * Empties each child before deleting it, since File.delete fails on a folder that still has
     * files. For a plain file listFiles is null, so the call returns at once and the delete that
     * follows removes the file.
     */
    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }
}

package com.galnovik.mvparm.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image loading for the framework's callers; hands on to the app's Glide helper.
 */
public class GlideUtils {

    public static void load(Context context, String url, ImageView view) {
        com.galnovik.dpmm.util.GlideUtils.load(context, url, view);
    }
}

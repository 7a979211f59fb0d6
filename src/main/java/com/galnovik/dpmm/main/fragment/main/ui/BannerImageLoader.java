/*
 * Loads each banner item into its image view with Glide, using the item's string form as the image
 * path.
 */
package com.galnovik.dpmm.main.fragment.main.ui;

import android.content.Context;
import android.widget.ImageView;

import com.galnovik.mvparm.util.GlideUtils;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        GlideUtils.load(context, path.toString(), imageView);
    }
}

/*
 * Resolves style and mipmap resource ids by name in the app's own package; getIdentifier returns 0
 * when no such name exists.
 */
package com.galnovik.dpmm.util;

import android.content.Context;

/**
 * Looks resources up by name.
 */
public class ResourceHelper {
    private final Context mContext;

    private ResourceHelper(Context context) {
        // The application context is kept, so a helper made from an activity does not hold that
        // activity.
        mContext = context.getApplicationContext();
    }

    public static ResourceHelper getInstance(Context context) {
        return new ResourceHelper(context);
    }

    public int getStyleId(String name) {
        return mContext.getResources().getIdentifier(name, "style", mContext.getPackageName());
    }

    public int getMipmapId(String name) {
        return mContext.getResources().getIdentifier(name, "mipmap", mContext.getPackageName());
    }
}

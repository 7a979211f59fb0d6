/*
 * Passes a list of bitmaps on to a receiver. The list reference is stored as given, so any later
 * change the sender makes shows through.
 */
package com.galnovik.dpmm.event;

import android.graphics.Bitmap;

import java.util.List;

public class BatchRelayStartMergeImgEvent implements Event {
    private List<Bitmap> bitmaps;

    public BatchRelayStartMergeImgEvent(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }
}

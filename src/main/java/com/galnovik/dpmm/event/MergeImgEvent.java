/*
 * Holds one int image-type code, set once and never checked.
 */
package com.galnovik.dpmm.event;

public class MergeImgEvent implements Event {
    private int imgType;

    public MergeImgEvent(int imgType) {
        this.imgType = imgType;
    }

    public int getImgType() {
        return imgType;
    }
}

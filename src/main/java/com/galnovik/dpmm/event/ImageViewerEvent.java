/*
 * Holds a list of image URLs, a start position, a ViewData list and an int origin code, all fixed
 * at construction.
 */
package com.galnovik.dpmm.event;

import com.liyi.viewer.ViewData;

import java.util.List;

public class ImageViewerEvent implements Event {
    /**
     * Codes for where. The constructor accepts any int, so where may be something other than 1, 2
     * or 3, and position is not checked against either list's size.
     */
    public static final int MAIN = 1;
    public static final int BRAND_DETAIL = 2;
    public static final int SEARCH = 3;
    private List<String> imageUrls;
    private int position;
    private List<ViewData> viewData;
    private int where;

    public ImageViewerEvent(List<String> imageUrls, int position, List<ViewData> viewData, int where) {
        this.imageUrls = imageUrls;
        this.position = position;
        this.viewData = viewData;
        this.where = where;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public int getPosition() {
        return position;
    }

    public List<ViewData> getViewData() {
        return viewData;
    }

    public int getWhere() {
        return where;
    }
}

/*
 * Holds one image URL and an int origin code. The URL is stored unchecked and may be null.
 */
package com.galnovik.dpmm.event;

public class ShowBigImageEvent implements Event {

    private String url;
    private int where;

    public ShowBigImageEvent(String url, int where) {
        this.url = url;
        this.where = where;
    }

    public String getUrl() {
        return url;
    }

    public int getWhere() {
        return where;
    }
}

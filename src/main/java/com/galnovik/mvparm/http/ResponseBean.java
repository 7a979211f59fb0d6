package com.galnovik.mvparm.http;

/**
 * Reply of the PHP backend: code 0 or 2 is a failure whose msg is shown. Subclasses add their data.
 */
public class ResponseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

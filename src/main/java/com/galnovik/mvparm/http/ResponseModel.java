package com.galnovik.mvparm.http;

/**
 * Reply of the Java backend: errorCode other than 0 is a failure whose errorMsg is shown.
 * Subclasses add their data.
 */
public class ResponseModel {
    private int errorCode;
    private String errorMsg;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}

package com.galnovik.dpmm.event;

/**
 * Carries only the success flag, set once at construction.
 */
public class WXPayEvent2 implements Event {
    private boolean isSuccess;


    public WXPayEvent2(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}

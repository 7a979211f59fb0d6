/*
 * Carries a single boolean success flag, fixed at construction and read through isSuccess.
 */
package com.galnovik.dpmm.event;

public class WXPayOrderDetailEvent implements Event {
    private boolean isSuccess;


    public WXPayOrderDetailEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}

/*
 * Carries a single boolean finish flag, set once in the constructor.
 */
package com.galnovik.dpmm.event;

public class WXPaySuccessEvent implements Event {
    private boolean isFinish;

    public WXPaySuccessEvent(boolean isFinish) {
        this.isFinish = isFinish;
    }

    public boolean isFinish() {
        return isFinish;
    }
}

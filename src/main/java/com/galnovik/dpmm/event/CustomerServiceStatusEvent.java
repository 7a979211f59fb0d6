/*
 * Carries the status picked in CustomerServiceQuestionStatusDialogFragment. It holds a code from
 * "1" to "5" and the matching label text, both fixed at construction.
 */
package com.galnovik.dpmm.event;

public class CustomerServiceStatusEvent implements Event {
    private String status;
    private String statusContent;

    public CustomerServiceStatusEvent(String status, String statusContent) {
        this.status = status;
        this.statusContent = statusContent;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusContent() {
        return statusContent;
    }
}

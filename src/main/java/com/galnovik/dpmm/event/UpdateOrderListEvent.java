/*
 * Carries one int order-list type code, set once; no value range is enforced.
 */
package com.galnovik.dpmm.event;

public class UpdateOrderListEvent implements Event {
    private int orderListType;

    public UpdateOrderListEvent(int orderListType) {
        this.orderListType = orderListType;
    }

    public int getOrderListType() {
        return orderListType;
    }
}

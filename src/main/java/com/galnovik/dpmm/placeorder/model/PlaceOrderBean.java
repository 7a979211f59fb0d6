package com.galnovik.dpmm.placeorder.model;

import com.galnovik.mvparm.http.ResponseBean;

/**
 * Reply of Order/add_order for Alipay: data is the signed order string.
 */
public class PlaceOrderBean extends ResponseBean {
    private String data;
    private String order_id;

    public String getData() {
        return data;
    }

    public String getOrder_id() {
        return order_id;
    }
}

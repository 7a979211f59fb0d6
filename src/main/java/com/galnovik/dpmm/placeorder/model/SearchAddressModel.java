/*
 * Response body for an address query, holding the server's list of address entries in the same
 * DataBean form that ReceivingAddressBean uses.
 */
package com.galnovik.dpmm.placeorder.model;

import com.galnovik.mvparm.http.ResponseModel;

import java.util.List;

public class SearchAddressModel extends ResponseModel {

    private List<ReceivingAddressBean.DataBean> data;

    public List<ReceivingAddressBean.DataBean> getData() {
        return data;
    }

    public void setData(List<ReceivingAddressBean.DataBean> data) {
        this.data = data;
    }
}

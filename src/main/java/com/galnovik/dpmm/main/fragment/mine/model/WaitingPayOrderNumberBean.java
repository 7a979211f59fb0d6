package com.galnovik.dpmm.main.fragment.mine.model;

import com.galnovik.mvparm.http.ResponseBean;

/**
 * Reply of Order/order_num: the number of the user's orders waiting for payment.
 */
public class WaitingPayOrderNumberBean extends ResponseBean {
    private String num;

    public String getNum() {
        return num;
    }
}

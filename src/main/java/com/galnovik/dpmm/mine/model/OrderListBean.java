/*
 * Holds one page of the user's orders, each with its status, payment fields and goods lines. Its
 * nested goods type extends the order-detail goods type, so list rows and the detail screen read
 * the same getters.
 */
package com.galnovik.dpmm.mine.model;

import com.galnovik.dpmm.placeorder.model.PlaceOrderWXBean;
import com.galnovik.dpmm.orderdetail.OrderDetailBean;
import com.galnovik.mvparm.http.ResponseBean;

import java.util.List;

/**
 * Reply of order/display_order: one page of the user's orders.
 */
public class OrderListBean extends ResponseBean {
    /**
     * Stays null until a reply is parsed, and may stay null if the reply has no data key, so
     * callers check before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The snake_case field names mirror the reply's keys, so renaming a field breaks its mapping.
     */
    public static class DataBean {
        private String id;
        private String order_number;
        /**
         * The code is kept as a string next to status_describe, the text meant for display;
         * compare it as a string, not as a number.
         */
        private String status;
        private String status_describe;
        private String pay_type;
        private String pay;
        /**
         * Uses the same type as the WeChat order reply, so an order that is still unpaid carries
         * the fields needed to start the payment again.
         */
        private PlaceOrderWXBean.WxRtBean wx_rt;
        /**
         * Kept untyped, so it holds whatever the parser builds for this key; callers must check
         * its runtime type before using it.
         */
        private Object express;
        private List<GoodsInfoBean> goods_info;

        public String getId() {
            return id;
        }

        public String getOrder_number() {
            return order_number;
        }

        public String getStatus() {
            return status;
        }

        public String getStatus_describe() {
            return status_describe;
        }

        public String getPay_type() {
            return pay_type;
        }

        public String getPay() {
            return pay;
        }

        public PlaceOrderWXBean.WxRtBean getWx_rt() {
            return wx_rt;
        }

        public Object getExpress() {
            return express;
        }

        public List<GoodsInfoBean> getGoods_info() {
            return goods_info;
        }

        /** A goods line of an order, as the order detail carries it. */
        public static class GoodsInfoBean extends OrderDetailBean.DataBean.GoodsInfoBean {
        }
    }
}

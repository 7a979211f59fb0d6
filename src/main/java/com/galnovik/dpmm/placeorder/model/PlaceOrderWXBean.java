/*
 * Carries the WeChat reply of placing an order: the new order id and the fields needed to launch
 * the WeChat payment. The nested WxRtBean is reused by the order list and order detail replies, so
 * those screens can pay again with the same data.
 */
package com.galnovik.dpmm.placeorder.model;

import com.google.gson.annotations.SerializedName;
import com.galnovik.mvparm.http.ResponseBean;

/**
 * Reply of Order/add_order for WeChat: the order id and the pay request fields.
 */
public class PlaceOrderWXBean extends ResponseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String order_id;
        private WxRtBean wx_rt;

        public String getOrder_id() {
            return order_id;
        }

        public WxRtBean getWx_rt() {
            return wx_rt;
        }
    }

    /**
     * Static and public so other beans can use it as a field type without holding an outer
     * instance.
     */
    public static class WxRtBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * package is a Java keyword and cannot be a field name; the annotation maps the JSON key
         * package onto packageX.
         */
        @SerializedName("package")
        private String packageX;
        private String noncestr;
        /**
         * Kept as the string the reply sends, so it is passed on unchanged rather than rebuilt
         * from a number.
         */
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}

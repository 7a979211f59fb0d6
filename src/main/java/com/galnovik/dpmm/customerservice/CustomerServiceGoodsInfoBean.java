/*
 * Holds the reply to the after-sale goods-info request. ResponseBean supplies the shared reply
 * fields, and data carries one goods record. CustomerServiceModel passes this class to
 * HttpManager.doPost, and the presenter passes the filled object to the activity. Field names stay
 * in snake_case to match the reply keys. Under Gson's default field-name mapping, renaming a field
 * would break its match with that key.
 */
package com.galnovik.dpmm.customerservice;

import com.galnovik.mvparm.http.ResponseBean;

public class CustomerServiceGoodsInfoBean extends ResponseBean {

    /**
     * Stays null until setData is called or the reply fills it, so getData can return null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * One goods line of an order. Every member is a plain holder with no checks. A member that is
     * never set stays null if it is a String or Object, and 0 if it is original_price or
     * order_status.
     */
    public static class DataBean {

        private String goods_id;
        private String class_id;
        private String goods_title;
        private String color_size;
        private String good_code;
        private String good_image;
        /**
         * Held as a String rather than a number, so any arithmetic must parse it first.
         */
        private String number;
        /**
         * A float holds a binary approximation, so a price such as 19.9 is stored as a value very
         * close to it but not exactly 19.9.
         */
        private float original_price;
        private String remark;
        /**
         * A plain int code; no range is checked here.
         */
        private int order_status;
        /**
         * Typed Object, so whatever the mapper produces is kept as is, whether a number, a string
         * or null. Callers must check the runtime type before casting.
         */
        private Object relay_money;
        private String stock_id;
        private String images;
        private String brand_title;
        private String spec;

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getClass_id() {
            return class_id;
        }

        public void setClass_id(String class_id) {
            this.class_id = class_id;
        }

        public String getGoods_title() {
            return goods_title;
        }

        public void setGoods_title(String goods_title) {
            this.goods_title = goods_title;
        }

        public String getColor_size() {
            return color_size;
        }

        public void setColor_size(String color_size) {
            this.color_size = color_size;
        }

        public String getGood_code() {
            return good_code;
        }

        public void setGood_code(String good_code) {
            this.good_code = good_code;
        }

        public String getGood_image() {
            return good_image;
        }

        public void setGood_image(String good_image) {
            this.good_image = good_image;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public float getOriginal_price() {
            return original_price;
        }

        public void setOriginal_price(float original_price) {
            this.original_price = original_price;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getOrder_status() {
            return order_status;
        }

        public void setOrder_status(int order_status) {
            this.order_status = order_status;
        }

        public Object getRelay_money() {
            return relay_money;
        }

        public void setRelay_money(Object relay_money) {
            this.relay_money = relay_money;
        }

        public String getStock_id() {
            return stock_id;
        }

        public void setStock_id(String stock_id) {
            this.stock_id = stock_id;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getBrand_title() {
            return brand_title;
        }

        public void setBrand_title(String brand_title) {
            this.brand_title = brand_title;
        }

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }
    }
}

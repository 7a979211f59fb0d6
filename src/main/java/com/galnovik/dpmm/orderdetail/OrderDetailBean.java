/*
 * Holds a single order as the detail screen needs it: status text, receiver address, price, times,
 * payment fields and goods lines. Its goods type is the base that the order list and after-sale
 * replies extend, so a field added to it appears in all three.
 */
package com.galnovik.dpmm.orderdetail;

import com.galnovik.dpmm.placeorder.model.PlaceOrderWXBean;
import com.galnovik.mvparm.http.ResponseBean;

import java.util.List;

/**
 * Reply of order/order_detail: one order with its address, payment data and goods.
 */
public class OrderDetailBean extends ResponseBean {
    /**
     * Null until a reply is parsed or when the reply has no data key.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Each field's name mirrors the reply key it is filled from; renaming one breaks its mapping.
     */
    public static class DataBean {
        private String status_describe;
        private String address_user_name;
        private String address_user_tel;
        private String address_address_info;
        /**
         * Money and times stay as strings just as the reply sends them; any sum or date arithmetic
         * has to parse them first.
         */
        private String price;
        private String pay_type;
        private String order_number;
        private String create_time;
        private String update_time;
        private String pay;
        /**
         * The same payment type as the WeChat order reply, so the detail screen can retry the
         * payment of an unpaid order with it.
         */
        private PlaceOrderWXBean.WxRtBean wx_rt;
        private List<GoodsInfoBean> goods_info;

        public String getStatus_describe() {
            return status_describe;
        }

        public String getAddress_user_name() {
            return address_user_name;
        }

        public String getAddress_user_tel() {
            return address_user_tel;
        }

        public String getAddress_address_info() {
            return address_address_info;
        }

        public String getPrice() {
            return price;
        }

        public String getPay_type() {
            return pay_type;
        }

        public String getOrder_number() {
            return order_number;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getPay() {
            return pay;
        }

        public PlaceOrderWXBean.WxRtBean getWx_rt() {
            return wx_rt;
        }

        public List<GoodsInfoBean> getGoods_info() {
            return goods_info;
        }

        /**
         * OrderListBean and CustomerServiceListBean extend this class with empty subclasses, so
         * any getter added here is inherited by both.
         */
        public static class GoodsInfoBean {
            private String brand_title;
            /**
             * A single string even though the name is plural; whether it holds one URL or several
             * is not settled in this class.
             */
            private String images;
            private String goods_title;
            private String spec;
            private String original_price;
            /**
             * The quantity is a string as well, so parse it before multiplying it by a price.
             */
            private String number;
            private String remark;
            /**
             * The only int field here, unlike the string status codes of the order beans; a
             * missing key leaves it at 0.
             */
            private int order_status;
            private String goods_id;

            public String getBrand_title() {
                return brand_title;
            }

            public String getImages() {
                return images;
            }

            public String getGoods_title() {
                return goods_title;
            }

            public String getSpec() {
                return spec;
            }

            public String getOriginal_price() {
                return original_price;
            }

            public String getNumber() {
                return number;
            }

            public String getRemark() {
                return remark;
            }

            public int getOrder_status() {
                return order_status;
            }

            public String getGoods_id() {
                return goods_id;
            }
        }
    }
}

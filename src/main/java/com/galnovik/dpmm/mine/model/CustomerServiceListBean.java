package com.galnovik.dpmm.mine.model;

import com.galnovik.mvparm.http.ResponseBean;

import java.util.List;

/**
 * Reply of Order/after_sale_details: one page of the user's after-sale requests.
 */
public class CustomerServiceListBean extends ResponseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private GoodsInfoBean goods_info;

        public GoodsInfoBean getGoods_info() {
            return goods_info;
        }

        public static class GoodsInfoBean {
            private String brand_title;
            private int order_status;
            private String images;
            private String goods_title;
            private String spec;
            private String original_price;
            private String number;
            private String remark;

            public String getBrand_title() {
                return brand_title;
            }

            public int getOrder_status() {
                return order_status;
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
        }
    }
}

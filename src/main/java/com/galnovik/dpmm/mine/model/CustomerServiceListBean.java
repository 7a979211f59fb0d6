package com.galnovik.dpmm.mine.model;

import com.galnovik.dpmm.orderdetail.OrderDetailBean;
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

        /** A goods line of an order, as the order detail carries it. */
        public static class GoodsInfoBean extends OrderDetailBean.DataBean.GoodsInfoBean {
        }
    }
}

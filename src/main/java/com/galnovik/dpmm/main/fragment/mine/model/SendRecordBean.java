/*
 * Data holder for the relay record list. Each record pairs relay details (brand, time, an images
 * string, price) with a nested GoodInfoBean that gives the goods' id, title, spec groups and stock
 * rows.
 */
package com.galnovik.dpmm.main.fragment.mine.model;

import com.galnovik.dpmm.main.fragment.main.model.SpecBean;
import com.galnovik.dpmm.main.fragment.main.model.Stock;
import com.galnovik.mvparm.http.ResponseBean;

import java.util.List;

/**
 * Reply of relay/index: one page of the user's relay records.
 */
public class SendRecordBean extends ResponseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String brand_title;
        private String relay_time;
        /**
         * A single string here, not a list as in the goods beans, so each record keeps one image
         * value.
         */
        private String images;
        private String price;
        private GoodInfoBean good_info;

        public String getBrand_title() {
            return brand_title;
        }

        public String getRelay_time() {
            return relay_time;
        }

        public String getImages() {
            return images;
        }

        public String getPrice() {
            return price;
        }

        public GoodInfoBean getGood_info() {
            return good_info;
        }
    }

    /**
     * Declared beside DataBean rather than inside it, and reached in this file only through
     * DataBean.good_info.
     */
    public static class GoodInfoBean {
        private String id;
        private String title;
        private String color_size;
        private String number;
        private List<SpecBean> spec;
        private List<Stock> stock;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getColor_size() {
            return color_size;
        }

        public String getNumber() {
            return number;
        }

        public List<SpecBean> getSpec() {
            return spec;
        }

        public List<Stock> getStock() {
            return stock;
        }
    }
}

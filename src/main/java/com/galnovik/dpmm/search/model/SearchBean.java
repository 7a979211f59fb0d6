package com.galnovik.dpmm.search.model;

import com.galnovik.dpmm.main.fragment.main.model.SpecBean;
import com.galnovik.dpmm.main.fragment.main.model.Stock;
import com.galnovik.mvparm.http.ResponseBean;

import java.util.List;

/**
 * Reply of goods/search: one page of goods whose title matches.
 */
public class SearchBean extends ResponseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String class_img;
        private String title;
        private String hot_status;
        private String color_size;
        private String material;
        private String good_code;
        private String present_money;
        private String price_money;
        private String pap_money;
        /** Seconds left until the promotion ends. */
        private int rest_time;
        private List<String> images;
        private List<SpecBean> spec;
        private List<Stock> stock;
        private String number;

        public String getId() {
            return id;
        }

        public String getClass_img() {
            return class_img;
        }

        public String getTitle() {
            return title;
        }

        public String getHot_status() {
            return hot_status;
        }

        public String getColor_size() {
            return color_size;
        }

        public String getMaterial() {
            return material;
        }

        public String getGood_code() {
            return good_code;
        }

        public String getPresent_money() {
            return present_money;
        }

        public String getPrice_money() {
            return price_money;
        }

        public String getPap_money() {
            return pap_money;
        }

        public int getRest_time() {
            return rest_time;
        }

        public void setRest_time(int rest_time) {
            this.rest_time = rest_time;
        }

        public List<String> getImages() {
            return images;
        }

        public List<SpecBean> getSpec() {
            return spec;
        }

        public List<Stock> getStock() {
            return stock;
        }

        public String getNumber() {
            return number;
        }
    }
}

/*
 * Data holder for the goods/index reply: a page of goods plus two counts kept as text. Each
 * DataBean combines goods details with its brand's title, background and class, spec groups with
 * stock rows, and a promotion time. rest_time alone has a setter, so it is the only value meant to
 * change after parsing.
 */
package com.galnovik.dpmm.main.fragment.main.model;

import com.galnovik.mvparm.http.ResponseBean;

import java.util.List;

/**
 * Reply of goods/index: one page of goods for a live status, with the live and new counts.
 */
public class LiveNewBean extends ResponseBean {
    private List<DataBean> data;
    /**
     * Both counts are strings, so a caller needing numbers must parse them and handle a null or
     * non-numeric value.
     */
    private String live_num;
    private String new_num;

    public List<DataBean> getData() {
        return data;
    }

    public String getLive_num() {
        return live_num;
    }

    public String getNew_num() {
        return new_num;
    }

    /**
     * Has the same fields as BrandGoodsBean.GoodsBean plus brand fields, but it is a separate
     * class, so one cannot be passed where the other is expected.
     */
    public static class DataBean {
        private String id;
        private String title;
        private String color_size;
        private String material;
        private String good_code;
        private String present_money;
        private String price_money;
        private String pap_money;
        private String class_id;
        private String class_img;
        private String brand_title;
        private String brand_bg;
        private String hot_status;
        /**
         * Unlike BrandGoodsBean, start_time here is a string, so it must be parsed before it can
         * be used as a time.
         */
        private String start_time;
        /**
         * This is an int, so a value the reply leaves unset reads as 0, not null.
         */
        private int rest_time;
        private String number;
        private List<String> images;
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

        public String getClass_id() {
            return class_id;
        }

        public String getClass_img() {
            return class_img;
        }

        public String getBrand_title() {
            return brand_title;
        }

        public String getBrand_bg() {
            return brand_bg;
        }

        public String getHot_status() {
            return hot_status;
        }

        public String getStart_time() {
            return start_time;
        }

        public int getRest_time() {
            return rest_time;
        }

        public void setRest_time(int rest_time) {
            this.rest_time = rest_time;
        }

        public String getNumber() {
            return number;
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
    }
}

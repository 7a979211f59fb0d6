/*
 * Data holder for the banner reply: each slide has an image, a link url, and the class id, title,
 * background and image of a brand.
 */
package com.galnovik.dpmm.main.model;

import com.galnovik.mvparm.http.ResponseBean;

import java.util.List;

/**
 * Reply of banner/index: the home banner's slides.
 */
public class BannerBean extends ResponseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * One string per slide, kept separate from brand_image.
         */
        private String images;
        /**
         * Each slide carries both a url and a class_id; which one a tap uses is up to the caller.
         */
        private String url;
        private String class_id;
        private String brand_title;
        private String brand_bg;
        private String brand_image;

        public String getImages() {
            return images;
        }

        public String getUrl() {
            return url;
        }

        public String getClass_id() {
            return class_id;
        }

        public String getBrand_title() {
            return brand_title;
        }

        public String getBrand_bg() {
            return brand_bg;
        }

        public String getBrand_image() {
            return brand_image;
        }
    }
}

/*
 * Data holder for the brand list reply: a list of brands, each with an id, a display title, an
 * image and a file link.
 */
package com.galnovik.dpmm.main.fragment.brand.model;

import com.galnovik.mvparm.http.ResponseBean;

import java.util.List;

/**
 * Reply of class/class_Android: the brands.
 */
public class BrandBean extends ResponseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Every brand field is a string with no setter, so a brand cannot change once built.
     */
    public static class DataBean {
        private String id;
        private String brand_title;
        private String image;
        private String file_url;

        public String getId() {
            return id;
        }

        public String getBrand_title() {
            return brand_title;
        }

        public String getImage() {
            return image;
        }

        public String getFile_url() {
            return file_url;
        }
    }
}

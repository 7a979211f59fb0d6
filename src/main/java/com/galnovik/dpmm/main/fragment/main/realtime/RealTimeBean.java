/*
 * Data holder for one page of brand sessions plus the total count, which arrives as a string. Each
 * DataBean names a brand and carries its image, a description, a list of image links and two
 * times.
 */
package com.galnovik.dpmm.main.fragment.main.realtime;

import com.galnovik.mvparm.http.ResponseBean;

import java.util.List;

/**
 * Reply of RtLive/getList: one page of brand sessions (live, or upcoming with type 1) and their total.
 */
public class RealTimeBean extends ResponseBean {
    private String count;
    private List<DataBean> data;

    public String getCount() {
        return count;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String brand_id;
        private String brand;
        private String brand_img;
        private String describe;
        /**
         * The two times use different types: end_time is text while start_time is a long, so each
         * needs its own handling before they can be compared.
         */
        private String end_time;
        private long start_time;
        private List<String> imgs;

        public String getBrand_id() {
            return brand_id;
        }

        public String getBrand() {
            return brand;
        }

        public String getBrand_img() {
            return brand_img;
        }

        public String getDescribe() {
            return describe;
        }

        public String getEnd_time() {
            return end_time;
        }

        public long getStart_time() {
            return start_time;
        }

        public List<String> getImgs() {
            return imgs;
        }
    }
}

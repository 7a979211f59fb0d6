/*
 * Holds the relay_batch reply's goods list, whose DataBean items are Parcelable so they can travel
 * in an Intent. writeToParcel and the Parcel constructor must handle the fields in the same order:
 * eight strings, then the image list.
 */
package com.galnovik.dpmm.batchrelay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnovik.mvparm.http.ResponseBean;

import java.util.List;

/**
 * Reply of relay/relay_batch: all goods of one brand and hot status, in list order.
 */
public class BatchRelayBean extends ResponseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One goods; travels to SendActivity in the "batchRelayGoods" extra.
     */
    public static class DataBean implements Parcelable {
        private String id;
        private String title;
        private String color_size;
        private String material;
        private String good_code;
        private String present_money;
        private String pap_money;
        /**
         * All three money values stay as text exactly as received; nothing here parses them.
         */
        private String price_money;
        private List<String> images;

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

        public String getPap_money() {
            return pap_money;
        }

        public String getPrice_money() {
            return price_money;
        }

        public List<String> getImages() {
            return images;
        }

        /**
         * Reads in writeToParcel's order. Reordering or adding a field in only one of the two
         * methods shifts every later value into the wrong field.
         */
        protected DataBean(Parcel in) {
            id = in.readString();
            title = in.readString();
            color_size = in.readString();
            material = in.readString();
            good_code = in.readString();
            present_money = in.readString();
            pap_money = in.readString();
            price_money = in.readString();
            // createStringArrayList pairs with writeStringList and reads a written null list back
            // as null.
            images = in.createStringArrayList();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(title);
            dest.writeString(color_size);
            dest.writeString(material);
            dest.writeString(good_code);
            dest.writeString(present_money);
            dest.writeString(pap_money);
            dest.writeString(price_money);
            dest.writeStringList(images);
        }

        @Override
        public int describeContents() {
            // No file descriptors are stored, so no CONTENTS_FILE_DESCRIPTOR flag is reported.
            return 0;
        }

        /**
         * Android's Parcelable machinery reads this static CREATOR to rebuild single items and
         * arrays.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}

/*
 * Holds the user's receiving addresses. Each address is Parcelable so one can travel in an Intent
 * or Bundle; AddReceivingAddressActivity reads one from the ADDMOFIF_DATA extra to edit it. The
 * read constructor and writeToParcel have to stay in the same field order.
 */
package com.galnovik.dpmm.placeorder.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnovik.mvparm.http.ResponseBean;

import java.util.List;

/**
 * Reply of Address/index: the user's receiving addresses.
 */
public class ReceivingAddressBean extends ResponseBean {

    /**
     * Null until parsed; setData lets a caller put in or replace the list, for example after
     * filtering it.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Stores the given list itself, with no copy.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Parcelable {
        /**
         * Android finds this field by the exact name CREATOR when it rebuilds a DataBean from a
         * parcel; without it, unparcelling fails.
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
        private String id;
        private String username;
        private String tel;
        private String province;
        private String city;
        private String county;
        private String address;
        private String address_address_info;
        /**
         * An int flag read by no code in this class; getDefaultAddress in the place-order model
         * receives the list to choose the default address, but how it picks is not shown here.
         */
        private int status;

        /**
         * Reads the values in exactly the order writeToParcel writes them: eight strings, then the
         * int. Adding a field means adding it at the same spot in both methods, or every later
         * value shifts.
         */
        protected DataBean(Parcel in) {
            id = in.readString();
            username = in.readString();
            tel = in.readString();
            province = in.readString();
            city = in.readString();
            county = in.readString();
            address = in.readString();
            address_address_info = in.readString();
            status = in.readInt();
        }

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getTel() {
            return tel;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getCounty() {
            return county;
        }

        public String getAddress() {
            return address;
        }

        public String getAddress_address_info() {
            return address_address_info;
        }

        public int getStatus() {
            return status;
        }

        @Override
        public int describeContents() {
            // 0 because the parcel carries only strings and an int, no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(username);
            dest.writeString(tel);
            dest.writeString(province);
            dest.writeString(city);
            dest.writeString(county);
            dest.writeString(address);
            dest.writeString(address_address_info);
            dest.writeInt(status);
        }
    }
}

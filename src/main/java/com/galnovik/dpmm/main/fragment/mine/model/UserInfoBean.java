/*
 * Data holder for the profile reply, whose data list wraps one profile entry. The entry is
 * Parcelable so it can travel in an Intent; username and image have setters, while tel has none.
 */
package com.galnovik.dpmm.main.fragment.mine.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnovik.mvparm.http.ResponseBean;

import java.util.List;

/**
 * Reply of user/index: the profile as a one-element list.
 */
public class UserInfoBean extends ResponseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Travels to the settings screen as the "userInfo" extra.
     */
    public static class DataBean implements Parcelable {
        private String username;
        private String tel;
        private String image;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getTel() {
            return tel;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        /**
         * Reads the three strings in the order writeToParcel writes them. A field added to one
         * method must be added at the same position in the other.
         */
        protected DataBean(Parcel in) {
            username = in.readString();
            tel = in.readString();
            image = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(username);
            dest.writeString(tel);
            dest.writeString(image);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Static CREATOR that Android uses to rebuild the profile from a Parcel on the receiving
         * side.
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

/*
 * Data holder for the version-check reply: a single DataBean, not a list, with version text, a
 * description, an upgrade flag and a url.
 */
package com.galnovik.dpmm.main.fragment.main.model;

import com.galnovik.mvparm.http.ResponseModel;

/**
 * Reply of the Java user/check/version: the latest version and where to get it.
 */
public class UpgradeBean extends ResponseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The version is kept as text; comparing it with the installed version is up to the
         * caller.
         */
        private String version;
        private String description;
        /** 1 = forced upgrade. */
        private int toUpgrade;
        private String url;

        public String getVersion() {
            return version;
        }

        public String getDescription() {
            return description;
        }

        public int getToUpgrade() {
            return toUpgrade;
        }

        public String getUrl() {
            return url;
        }
    }
}

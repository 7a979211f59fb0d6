package com.galnovik.dpmm.main.fragment.main.ui;

import com.galnovik.mvparm.http.ResponseModel;

/**
 * Reply of the Java commodity/share/link: the link of a session's share page.
 */
public class ShareListBean extends ResponseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String shareUrl;

        public String getShareUrl() {
            return shareUrl;
        }
    }
}

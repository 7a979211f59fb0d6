package com.galnovik.dpmm.send.model;

import com.galnovik.mvparm.http.ResponseBean;

import java.util.List;

/**
 * Reply of relay/replay_img: the goods' relay image URLs in display order.
 */
public class RelayGoodsImgsBean extends ResponseBean {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}

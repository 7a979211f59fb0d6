package com.galnovik.dpmm.search.model;

import com.galnovik.dpmm.main.fragment.brand.details.model.BrandGoodsBean;
import com.galnovik.mvparm.http.ResponseBean;

import java.util.List;

/**
 * Reply of goods/search: one page of goods whose title matches.
 */
public class SearchBean extends ResponseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** A goods row, as the brand page's goods lists carry it. */
    public static class DataBean extends BrandGoodsBean.GoodsBean {
    }
}

/*
 * Relays search and add-to-cart calls from SearchActivity to the SearchModel built in
 * ModelBinding, and passes results back to the view.
 */
package com.galnovik.dpmm.search.presenter;

import com.galnovik.dpmm.search.model.SearchBean;
import com.galnovik.dpmm.search.model.SearchModel;
import com.galnovik.dpmm.search.ui.SearchActivity;
import com.galnovik.mvparm.base.BasePresenter;

import java.util.List;

public class SearchPresenter extends BasePresenter<SearchActivity> {

    private SearchModel model;

    @Override
    public void ModelBinding() {
        model = new SearchModel(this);
    }

    public void search(String title,String page) {
        model.getListData(title, page);
    }

    /**
     * Results are dropped when mView is null, so a reply that reaches a presenter with no attached
     * view does nothing.
     */
    public void resultSearch(List<SearchBean.DataBean> data) {
        if (mView != null) {
            mView.resultSearch(data);
        }
    }

    public void resultNoData(int type, String msg) {
        if (mView != null) {
            mView.resultNoData(type, msg);
        }
    }

    public void addCart(String id) {
        model.addCart(id);
    }
}

/*
 * Makes the search screen's two network calls through HttpManager and reports the results to the
 * presenter. getListData GETs goods/search with the title and page, and turns an empty first page
 * into a no-content state. addCart POSTs the goods id with the stored user id and shows the
 * server's message as a toast.
 */
package com.galnovik.dpmm.search.model;

import com.galnovik.dpmm.http.HttpManager;
import com.galnovik.dpmm.loadempty.LoadEmptyUtil;
import com.galnovik.dpmm.search.presenter.SearchPresenter;
import com.galnovik.dpmm.sp.LoginSpUtils;
import com.galnovik.mvparm.base.BaseModel;
import com.galnovik.mvparm.http.ResponseBean;
import com.galnovik.mvparm.http.interf.ICallBackData;
import com.galnovik.mvparm.util.ShowToast;

import java.util.HashMap;

public class SearchModel extends BaseModel<SearchPresenter> {

    /** Number of the latest search; a reply to an earlier one is dropped. */
    private int lastSearch;

    public SearchModel(SearchPresenter mPresenter) {
        super(mPresenter);
    }

    public void getListData(String title, String page) {
        HashMap<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("page", page);
        // Each request takes the next number, and its callbacks keep it. If "a" is sent as 1 and
        // "ab" as 2, a reply to 1 that arrives afterwards fails the check and is ignored. A
        // load-more call also takes a number, so it discards a first page that is still pending.
        final int search = ++lastSearch;
        HttpManager.doGet(SearchBean.class, "goods/search", data, new ICallBackData<SearchBean>() {
            @Override
            public void onSuccess(SearchBean bean) {
                if (search != lastSearch) return;
                // page must be a decimal string or parseInt throws. Only page 1 maps null or empty
                // data to the empty view; later pages pass the data on unchanged.
                if (Integer.parseInt(page) == 1) {
                    if ((bean.getData() != null) && (bean.getData().size() > 0)) {
                        mPresenter.resultSearch(bean.getData());
                    } else {
                        mPresenter.resultNoData(LoadEmptyUtil.TYPE_TXT, LoadEmptyUtil.NO_CONTENT_YET);
                    }
                } else {
                    mPresenter.resultSearch(bean.getData());
                }
            }

            @Override
            public void onError(String errMsg) {
                if (search != lastSearch) return;
                mPresenter.resultNoData(LoadEmptyUtil.TYPE_NET, errMsg);
            }
        });
    }

    public void addCart(String id) {
        HashMap<String, String> data = new HashMap<>();
        data.put("id", id);
        data.put("user_id", LoginSpUtils.getUserId());
        HttpManager.doPost(ResponseBean.class, "Cart/add_cart", data, new ICallBackData<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean bean) {
                ShowToast.showToast(bean.getMsg());
            }

            @Override
            public void onError(String errMsg) {
                ShowToast.showToast(errMsg);
            }
        });
    }

}

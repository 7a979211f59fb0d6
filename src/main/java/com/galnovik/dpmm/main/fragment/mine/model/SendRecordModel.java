/*
 * Loads the user's send records page by page and can add a record to the cart by its id, handing
 * results to the presenter. Empty-state handling applies only to the first page, and later pages
 * are passed through as they are returned. Adding to the cart only toasts the server message or
 * the error.
 */
package com.galnovik.dpmm.main.fragment.mine.model;

import com.galnovik.dpmm.http.HttpManager;
import com.galnovik.dpmm.loadempty.LoadEmptyUtil;
import com.galnovik.dpmm.main.fragment.mine.presenter.SendRecordPresenter;
import com.galnovik.dpmm.sp.LoginSpUtils;
import com.galnovik.mvparm.base.BaseModel;
import com.galnovik.mvparm.http.ResponseBean;
import com.galnovik.mvparm.http.interf.ICallBackData;
import com.galnovik.mvparm.util.ShowToast;
import com.galnovik.mvparm.util.VerificationUtil;

import java.util.HashMap;

/**
 * 寄件记录
 */

public class SendRecordModel extends BaseModel<SendRecordPresenter> {


    public SendRecordModel(SendRecordPresenter mPresenter) {
        super(mPresenter);
    }

    /**
     * 请求寄件记录
     */
    public void requestSendRecord(final String page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id",LoginSpUtils.getUserId());
        params.put("page",page);
        HttpManager.doGet(SendRecordBean.class, "relay/index", params, new ICallBackData<SendRecordBean>() {
            @Override
            public void onSuccess(SendRecordBean model) {
                // page must be a decimal integer string, or parseInt throws inside the callback.
                // For page "1", a bean that fails the check or an empty list shows no content; for
                // page "2", an empty list still reaches resultData.
                if (Integer.parseInt(page) == 1) {
                    if (!VerificationUtil.noEmpty(model)) {
                        mPresenter.resultLoadEmpty(LoadEmptyUtil.TYPE_TXT,LoadEmptyUtil.NO_CONTENT_YET);
                        return;
                    }
                    if (model.getData().size() == 0) {
                        mPresenter.resultLoadEmpty(LoadEmptyUtil.TYPE_TXT,LoadEmptyUtil.NO_CONTENT_YET);
                        return;
                    }
                }
                mPresenter.resultData(model);
            }

            @Override
            public void onError(String message) {
                // An error on any page, not only the first, becomes a network empty state.
                mPresenter.resultLoadEmpty(LoadEmptyUtil.TYPE_NET,message);
            }
        });
    }

    /**
     * 加入购物车
     * @param id id
     */
    public void addCart(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id",id);
        params.put("user_id",LoginSpUtils.getUserId());
        // is_price_markup is always sent as "1" with this request.
        params.put("is_price_markup","1");
        HttpManager.doPost(ResponseBean.class, "Cart/add_cart", params, new ICallBackData<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean model) {
                ShowToast.showToast(model.getMsg());
            }

            @Override
            public void onError(String message) {
                ShowToast.showToast(message);
            }
        });
    }
}

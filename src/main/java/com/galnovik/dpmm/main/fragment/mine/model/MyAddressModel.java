/*
 * Loads, deletes and sets the default delivery address for the logged-in user, and routes each
 * outcome to the presenter. When loading, a bean that fails the check or an empty list becomes a
 * text empty state, and a failed request becomes a network empty state that carries the error
 * message. Delete and set-default both toast the server message and then call one shared presenter
 * callback, while their failures only toast.
 */
package com.galnovik.dpmm.main.fragment.mine.model;

import com.galnovik.dpmm.http.HttpManager;
import com.galnovik.dpmm.loadempty.LoadEmptyUtil;
import com.galnovik.dpmm.main.fragment.mine.presenter.MyAddressPresenter;
import com.galnovik.dpmm.placeorder.model.ReceivingAddressBean;
import com.galnovik.dpmm.sp.LoginSpUtils;
import com.galnovik.mvparm.base.BaseModel;
import com.galnovik.mvparm.http.ResponseBean;
import com.galnovik.mvparm.http.interf.ICallBackData;
import com.galnovik.mvparm.util.ShowToast;
import com.galnovik.mvparm.util.VerificationUtil;

import java.util.HashMap;

/**
 * 我的地址
 */

public class MyAddressModel extends BaseModel<MyAddressPresenter> {


    public MyAddressModel(MyAddressPresenter mPresenter) {
        super(mPresenter);
    }

    /**
     * 请求地址
     */
    public void requestAddress() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id",LoginSpUtils.getUserId());
        HttpManager.doGet(ReceivingAddressBean.class, "Address/index", params, new ICallBackData<ReceivingAddressBean>() {
            @Override
            public void onSuccess(ReceivingAddressBean model) {
                // A bean that fails the check and a bean with an empty data list lead to the same
                // no-content state; only a non-empty list reaches resultAddress.
                if (VerificationUtil.noEmpty(model)) {
                    if (model.getData().size() == 0) {
                        mPresenter.resultLoadEmpty(LoadEmptyUtil.TYPE_TXT,LoadEmptyUtil.NO_CONTENT_YET);
                        return;
                    }
                    mPresenter.resultAddress(model);
                } else {
                    mPresenter.resultLoadEmpty(LoadEmptyUtil.TYPE_TXT,LoadEmptyUtil.NO_CONTENT_YET);
                }
            }

            @Override
            public void onError(String message) {
                mPresenter.resultLoadEmpty(LoadEmptyUtil.TYPE_NET,message);
            }
        });
    }

    /**
     * 删除地址
     * @param id id
     */
    public void deleteAddress(String id) {
        HashMap<String, String> params = new HashMap<>();
        // The delete request is keyed by the address id alone, without the user id.
        params.put("id",id);
        HttpManager.doPost(ResponseBean.class, "Address/del_address", params, new ICallBackData<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean model) {
                ShowToast.showToast(model.getMsg());
                // This is the same callback that setDefaultAddress uses, so the presenter cannot
                // tell which of the two changes succeeded.
                mPresenter.resultDeleteOrSetDefault();
            }

            @Override
            public void onError(String message) {
                ShowToast.showToast(message);
            }
        });
    }

    /**
     * 设置默认收货地址
     * @param id id
     */
    public void setDefaultAddress(String id) {
        HashMap<String, String> params = new HashMap<>();
        // Unlike delete, this request sends the user id along with the address id.
        params.put("user_id",LoginSpUtils.getUserId());
        params.put("id",id);
        HttpManager.doPost(ResponseBean.class, "Address/index_my", params, new ICallBackData<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean model) {
                ShowToast.showToast(model.getMsg());
                mPresenter.resultDeleteOrSetDefault();
            }

            @Override
            public void onError(String message) {
                ShowToast.showToast(message);
            }
        });
    }
}

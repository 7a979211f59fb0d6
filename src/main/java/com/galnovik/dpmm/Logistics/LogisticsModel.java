/*
 * Sends the logistics request for one order and routes the outcome back to the presenter. The
 * order number goes out as the single order_no parameter in a POST to the LOGISITICS path, and the
 * response is parsed as LogisticsBean. On success the bean goes to resultLogistics. On error the
 * message is toasted first and then resultFailed is called, so the screen can close its progress
 * dialog.
 */
package com.galnovik.dpmm.Logistics;

import com.galnovik.dpmm.api.HttpApi;
import com.galnovik.dpmm.http.HttpManager;
import com.galnovik.mvparm.base.BaseModel;
import com.galnovik.mvparm.http.interf.ICallBackData;
import com.galnovik.mvparm.util.ShowToast;

import java.util.HashMap;

public class LogisticsModel extends BaseModel<LogisticsPresenter> {
    public LogisticsModel(LogisticsPresenter mPresenter) {
        super(mPresenter);
    }

    public void requestLogistics(String orderNumber){
        HashMap<String,String> params = new HashMap<>();
        // A null order number is still put into the map, because HashMap accepts null values.
        params.put("order_no",orderNumber);

        HttpManager.doPost(LogisticsBean.class, HttpApi.LOGISITICS, params, new ICallBackData<LogisticsBean>() {
            @Override
            public void onSuccess(LogisticsBean result) {
                mPresenter.resultLogistics(result);
            }

            @Override
            public void onError(String msg) {
                ShowToast.showToast(msg);
                mPresenter.resultFailed();
            }

        });
    }
}

/*
 * Fetches the logged-in user's profile and order count with GET requests keyed by the stored user
 * id, and forwards the results to the owning presenter. Failures are only logged, so on error the
 * presenter receives nothing.
 */
package com.galnovik.dpmm.main.fragment.mine.model;

import android.util.Log;

import com.galnovik.dpmm.http.HttpManager;
import com.galnovik.dpmm.main.fragment.mine.presenter.MineFragmentPresenter;
import com.galnovik.dpmm.sp.LoginSpUtils;
import com.galnovik.mvparm.base.BaseModel;
import com.galnovik.mvparm.http.interf.ICallBackData;
import com.galnovik.mvparm.util.VerificationUtil;

import java.util.HashMap;

/**
 * 我的
 */

public class MineFragmentModel extends BaseModel<MineFragmentPresenter> {


    public MineFragmentModel(MineFragmentPresenter mPresenter) {
        super(mPresenter);
    }

    /**
     * 请求用户信息
     */
    public void requestUserInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id",LoginSpUtils.getUserId());
        HttpManager.doGet(UserInfoBean.class, "user/index", params, new ICallBackData<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean model) {
                // When the data check fails the presenter is not called; otherwise only the first
                // element of the data list is passed on.
                if (VerificationUtil.noEmpty(model.getData())) {
                    mPresenter.resultUserInfo(model.getData().get(0));
                }
            }

            @Override
            public void onError(String message) {
                Log.e("mx", "err:" + message);
            }
        });
    }

    /**
     * 请求待付款的订单数
     */
    public void waitingPayOrderNumber() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id",LoginSpUtils.getUserId());
        HttpManager.doGet(WaitingPayOrderNumberBean.class, "Order/order_num", params, new ICallBackData<WaitingPayOrderNumberBean>() {
            @Override
            public void onSuccess(WaitingPayOrderNumberBean model) {
                // The whole bean is forwarded without any check, so the presenter must handle its
                // contents itself.
                mPresenter.resultWaitingPayOrderNumber(model);
            }

            @Override
            public void onError(String message) {
                Log.e("mx", "err:" + message);
            }
        });
    }

}

/*
 * Relays the mine screen's two requests, user info and the count of unpaid orders, to
 * MineFragmentModel, and hands each result back to the attached MineFragment. ModelBinding has to
 * run before either request, because it creates the model they delegate to; results that arrive
 * while no view is attached are dropped.
 */
package com.galnovik.dpmm.main.fragment.mine.presenter;

import com.galnovik.dpmm.main.fragment.mine.model.MineFragmentModel;
import com.galnovik.dpmm.main.fragment.mine.model.UserInfoBean;
import com.galnovik.dpmm.main.fragment.mine.model.WaitingPayOrderNumberBean;
import com.galnovik.dpmm.main.fragment.mine.ui.MineFragment;
import com.galnovik.mvparm.base.BasePresenter;

public class MineFragmentPresenter extends BasePresenter<MineFragment> {

    private MineFragmentModel model;

    @Override
    public void ModelBinding() {
        model = new MineFragmentModel(this);
    }

    /**
     * 请求用户信息
     */
    public void requestUserInfo() {
        model.requestUserInfo();
    }

    /**
     * 用户信息
     */
    public void resultUserInfo(UserInfoBean.DataBean userInfo) {
        if (mView != null) {
            mView.resultUserInfo(userInfo);
        }
    }

    public void waitingPayOrderNumber(){
        model.waitingPayOrderNumber();
    }

    public void resultWaitingPayOrderNumber(WaitingPayOrderNumberBean data){
        if (mView != null) {
            mView.resultWaitingPayOrderNumber(data);
        }
    }

}

/*
 * Sits between the goods list view and LiveNewFragmentModel: it shows loading before a request,
 * then dismisses it before passing on either the data or an empty-state type and message.
 */
package com.galnovik.dpmm.main.fragment.main.presenter;

import com.galnovik.dpmm.main.fragment.main.model.LiveNewBean;
import com.galnovik.dpmm.main.fragment.main.model.LiveNewFragmentModel;
import com.galnovik.dpmm.main.fragment.main.view.LiveNewFragmentView;
import com.galnovik.mvparm.base.BasePresenter;

public class LiveNewFragmentPresenter extends BasePresenter<LiveNewFragmentView> {

    LiveNewFragmentModel mLiveNewFragmentModel;

    public LiveNewFragmentPresenter() {

    }

    @Override
    public void ModelBinding() {
        // This must run before getListData or addCart, which both use the model created here.
        mLiveNewFragmentModel = new LiveNewFragmentModel(this);
    }

    public void getListData(int live_status,String title,int page) {
        // With no view attached, the request is not sent at all.
        if (mView != null) {
            mView.showLoading();
            mLiveNewFragmentModel.getListData(live_status,title,page);
        }
    }

    public void resultData(LiveNewBean liveNewBeanl) {
        if (mView != null) {
            mView.dismiss();
            mView.resultData(liveNewBeanl);
        }
    }

    public void resultLoadEmpty(int type, String msg) {
        if (mView != null) {
            mView.dismiss();
            mView.loadEmpty(type, msg);
        }
    }

    public void addCart(String goodsId) {
        // Not guarded by the view check; the model only shows a toast.
        mLiveNewFragmentModel.addCart(goodsId);
    }
}

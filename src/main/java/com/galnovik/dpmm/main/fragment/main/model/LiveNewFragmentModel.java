/*
 * Network side of the goods list and the add-to-cart action, reporting back to
 * LiveNewFragmentPresenter. getListData sends a GET to goods/index with the status, title and page
 * number; results go to resultData, and empty first pages or failures go to resultLoadEmpty.
 * addCart posts the goods id with the stored user id to Cart/add_cart and only shows a toast with
 * the outcome.
 */
package com.galnovik.dpmm.main.fragment.main.model;

import com.galnovik.dpmm.http.HttpManager;
import com.galnovik.dpmm.loadempty.LoadEmptyUtil;
import com.galnovik.dpmm.main.fragment.main.presenter.LiveNewFragmentPresenter;
import com.galnovik.dpmm.sp.LoginSpUtils;
import com.galnovik.mvparm.base.BaseModel;
import com.galnovik.mvparm.http.ResponseBean;
import com.galnovik.mvparm.http.interf.ICallBackData;
import com.galnovik.mvparm.util.ShowToast;
import com.galnovik.mvparm.util.VerificationUtil;

import java.util.HashMap;

public class LiveNewFragmentModel extends BaseModel<LiveNewFragmentPresenter> {

    public LiveNewFragmentModel(LiveNewFragmentPresenter presenter) {
        super(presenter);
    }


    public void getListData(int live_status,String title,int page) {
        getData(live_status,title,page);
    }

    /**
     * The parameters are final because the anonymous callback reads page after the request
     * returns.
     */
    private void getData(final int live_status,final String title, final int page) {
        HashMap<String, String> param = new HashMap<>();
        param.put("live_status",String.valueOf(live_status));
        param.put("title",title);
        param.put("page",String.valueOf(page));
        HttpManager.doGet(LiveNewBean.class, "goods/index", param, new ICallBackData<LiveNewBean>() {

            @Override
            public void onSuccess(LiveNewBean liveBean) {
                // Only the first page can trigger the empty state; later pages go straight to
                // resultData.
                if (page == 1) {
                    // 判断为空
                    if (!VerificationUtil.noEmpty(liveBean)) {
                        mPresenter.resultLoadEmpty(LoadEmptyUtil.TYPE_TXT, LoadEmptyUtil.NO_CONTENT_YET);
                    }else {
                        if (liveBean.getData().size() == 0)
                            mPresenter.resultLoadEmpty(LoadEmptyUtil.TYPE_TXT, LoadEmptyUtil.NO_CONTENT_YET);
                    }
                }
                // This runs even after the empty state was shown, so on an empty first page the
                // presenter receives resultLoadEmpty followed by resultData.
                mPresenter.resultData(liveBean);
            }

            @Override
            public void onError(String msg) {
                // Any failure, on any page, is shown as the network-type empty state with the
                // given message.
                mPresenter.resultLoadEmpty(LoadEmptyUtil.TYPE_NET, msg);

            }
        });
    }

    public void addCart(String goodsId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("id", goodsId);
        // The user id is read from saved login data at call time.
        param.put("user_id", LoginSpUtils.getUserId());
        HttpManager.doPost(ResponseBean.class, "Cart/add_cart", param, new ICallBackData<ResponseBean>() {

            @Override
            public void onSuccess(ResponseBean responseBean) {
                // 显示信息
                ShowToast.showToast(responseBean.getMsg());
            }

            @Override
            public void onError(String msg) {
                // 显示信息
                ShowToast.showToast(msg);
            }
        });
    }

}

/*
 * Sends the two relay requests for the send screen and hands successful results to SendPresenter.
 * Both use HttpManager.doGet with a typed callback. On error the message is only logged, so the
 * presenter gets no callback.
 */
package com.galnovik.dpmm.send.model;

import android.util.Log;

import com.galnovik.dpmm.http.HttpManager;
import com.galnovik.dpmm.send.presenter.SendPresenter;
import com.galnovik.dpmm.sp.LoginSpUtils;
import com.galnovik.mvparm.base.BaseModel;
import com.galnovik.mvparm.http.ResponseBean;
import com.galnovik.mvparm.http.interf.ICallBackData;

import java.util.HashMap;

public class SendModel extends BaseModel<SendPresenter> {

    public SendModel(SendPresenter presenter) {
        super(presenter);
    }

    /**
     * Fetches the relay images for one goods id. On success the parsed bean goes straight to
     * SendPresenter.resultData.
     */
    public void requestRelayImgs(String id){
        HashMap params = new HashMap<>();
        params.put("id",id);
        HttpManager.doGet(RelayGoodsImgsBean.class, "relay/replay_img", params, new ICallBackData<RelayGoodsImgsBean>() {
            @Override
            public void onSuccess(RelayGoodsImgsBean relayGoodsImgsBean) {
                mPresenter.resultData(relayGoodsImgsBean);
            }

            @Override
            public void onError(String errStr) {
                // Errors stop here: the presenter is never told, so a view waiting on resultData
                // stays as it is.
                Log.e("mx","err:" + errStr);
            }
        });
    }

    /**
     * Records a relay of several goods at one price for the logged-in user.
     */
    public void requestRelay(String[] batchRelayId,String price){
        HashMap params = new HashMap<>();
        StringBuilder goodsId = new StringBuilder();
        // Joins the ids with commas and no trailing separator, e.g. {"12","7","30"} becomes
        // "12,7,30". An empty array gives "".
        for (int i = 0;i < batchRelayId.length;i++){
            if(i == 0){
                goodsId.append(batchRelayId[i]);
            }else{
                goodsId.append(",");
                goodsId.append(batchRelayId[i]);
            }
        }
        params.put("goods_ids",goodsId.toString());
        params.put("user_id",LoginSpUtils.getUserId());
        params.put("relay_money",price);
        // Any successful response triggers resultRelay. The bean's content is not checked here.
        HttpManager.doGet(ResponseBean.class, "relay/addReplayRecord", params, new ICallBackData<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                mPresenter.resultRelay();
            }

            @Override
            public void onError(String errStr) {
                Log.e("mx","err:" + errStr);
            }
        });
    }
}

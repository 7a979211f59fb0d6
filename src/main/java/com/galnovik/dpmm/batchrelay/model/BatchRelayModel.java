/*
 * Requests a category's batch-relay goods with a GET to relay/relay_batch and reports the outcome
 * to the presenter. A result with at least one item goes to resultBatchRelayGoods. A null result
 * or zero items becomes a text "no content" empty state. A request error becomes a network empty
 * state that carries the error text.
 */
package com.galnovik.dpmm.batchrelay.model;

import com.galnovik.dpmm.batchrelay.presenter.BatchRelayPresenter;
import com.galnovik.dpmm.http.HttpManager;
import com.galnovik.dpmm.loadempty.LoadEmptyUtil;
import com.galnovik.mvparm.base.BaseModel;
import com.galnovik.mvparm.http.interf.ICallBackData;
import com.galnovik.mvparm.util.VerificationUtil;

import java.util.HashMap;
import java.util.Map;

public class BatchRelayModel extends BaseModel<BatchRelayPresenter> {
    public BatchRelayModel(BatchRelayPresenter presenter) {
        super(presenter);
    }

    public void requestBatchRelayGoods(String id, String status) {
        Map<String, String> map = new HashMap<>();
        // Both values come straight from the activity's intent extras (brandId and
        // brandGoodsStatus).
        map.put("class_id", id);
        map.put("hot_status", status);

        HttpManager.doGet(BatchRelayBean.class, "relay/relay_batch", map,
                new ICallBackData<BatchRelayBean>() {
                    @Override
                    public void onSuccess(BatchRelayBean item) {
                        if (VerificationUtil.noEmpty(item)) {
                            // Zero items is handled like a missing result, so the view never
                            // receives an empty list through resultBatchRelayGoods.
                            if (item.getData().size()==0){
                                mPresenter.resultLoadEmpty(LoadEmptyUtil.TYPE_TXT, LoadEmptyUtil.NO_CONTENT_YET);
                                return;
                            }
                            mPresenter.resultBatchRelayGoods(item);
                        } else {
                            mPresenter.resultLoadEmpty(LoadEmptyUtil.TYPE_TXT, LoadEmptyUtil.NO_CONTENT_YET);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // The error string is passed through unchanged so the empty view can
                        // display it.
                        mPresenter.resultLoadEmpty(LoadEmptyUtil.TYPE_NET, error);
                    }
                });
    }
}

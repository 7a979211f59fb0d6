/*
 * Relays data between the batch relay activity and BatchRelayModel, which is created in
 * ModelBinding. Load requests pass straight to the model, and results come back through the two
 * result methods. Each result method checks mView for null, so results that arrive after the view
 * is gone are dropped.
 */
package com.galnovik.dpmm.batchrelay.presenter;

import com.galnovik.dpmm.batchrelay.model.BatchRelayBean;
import com.galnovik.dpmm.batchrelay.model.BatchRelayModel;
import com.galnovik.dpmm.batchrelay.view.BatchRelayActivity;
import com.galnovik.mvparm.base.BasePresenter;

public class BatchRelayPresenter extends BasePresenter<BatchRelayActivity> {
    private BatchRelayModel mModel;

    @Override
    public void ModelBinding() {
        mModel = new BatchRelayModel(this);
    }

    public void requestBatchRelayGoods(String id, String status) {
        mModel.requestBatchRelayGoods(id, status);
    }

    public void resultBatchRelayGoods(BatchRelayBean item) {
        if (mView != null) mView.resultBatchRelayGoods(item);
    }

    public void resultLoadEmpty(int type, String error_txt) {
        if (mView != null) {
            mView.dismiss();
            mView.loadEmpty(type, error_txt);
        }
    }
}

/*
 * Feeds the send-record screen: requestSendRecord and addCart go to SendRecordModel, and list data
 * or an empty-load result comes back to MineSendRecordActivity when one is attached. addCart has
 * no result method here.
 */
package com.galnovik.dpmm.main.fragment.mine.presenter;

import com.galnovik.dpmm.main.fragment.mine.model.SendRecordBean;
import com.galnovik.dpmm.main.fragment.mine.model.SendRecordModel;
import com.galnovik.dpmm.main.fragment.mine.ui.sendrecord.MineSendRecordActivity;
import com.galnovik.mvparm.base.BasePresenter;

public class SendRecordPresenter extends BasePresenter<MineSendRecordActivity> {

    private SendRecordModel model;

    @Override
    public void ModelBinding() {
        model = new SendRecordModel(this);
    }

    /**
     * 请求寄件记录
     */
    public void requestSendRecord(String page){
        // The page number travels as a string, exactly as the caller gives it.
        model.requestSendRecord(page);
    }

    public void resultData(SendRecordBean data){
        if (mView!=null){
            mView.resultData(data);
        }
    }

    public void resultLoadEmpty(int type,String msg){
        if (mView!=null){
            mView.loadEmpty(type, msg);
        }
    }

    /**
     * 添加到购物车
     */
    public void addCart(String goodsId){
        model.addCart(goodsId);
    }

}

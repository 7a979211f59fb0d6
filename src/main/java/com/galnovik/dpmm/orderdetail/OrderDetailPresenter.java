/*
 * Passes calls between the order detail activity and its model. Requests go to the model created
 * in ModelBinding. Results reach the activity only while mView is non-null, so a reply with no
 * attached view is dropped.
 */
package com.galnovik.dpmm.orderdetail;

import com.galnovik.mvparm.base.BasePresenter;

public class OrderDetailPresenter extends BasePresenter<OrderDetailActivity> {
    private OrderDetailModel model;

    @Override
    public void ModelBinding() {
        model = new OrderDetailModel(this);
    }

    public void requestOrderDetail(String id) {
        model.requestOrderDetail(id);
    }

    public void resultOrderDetail(OrderDetailBean.DataBean data) {
        if (mView != null)
            mView.resultOrderDetail(data);
    }

    public void resultFailed() {
        if (mView != null)
            mView.resultFailed();
    }

    public void cancelOrder(String orderId) {
        model.cancelOrder(orderId);
    }

    public void cancelOrderSuccess() {
        if(mView != null){
            mView.cancelOrderSuccess();
        }
    }

}

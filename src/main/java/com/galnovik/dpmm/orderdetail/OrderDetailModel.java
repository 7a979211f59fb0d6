/*
 * Sends the two order requests by HTTP POST, each with the order id under "id", and reports the
 * outcome to the presenter. Detail replies pass on the inner data object, which may be null; the
 * activity then returns early. A detail error shows the message and calls resultFailed so the
 * progress dialog closes. A cancel error only shows a toast and keeps the detail screen open.
 */
package com.galnovik.dpmm.orderdetail;

import com.galnovik.dpmm.http.HttpManager;
import com.galnovik.mvparm.base.BaseModel;
import com.galnovik.mvparm.http.ResponseBean;
import com.galnovik.mvparm.http.interf.ICallBackData;
import com.galnovik.mvparm.util.ShowToast;

import java.util.HashMap;

public class OrderDetailModel extends BaseModel<OrderDetailPresenter> {
    public OrderDetailModel(OrderDetailPresenter presenter) {
        super(presenter);
    }

    public void requestOrderDetail(String id) {
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("id",id);
        HttpManager.doPost(OrderDetailBean.class, "order/order_detail", hashMap, new ICallBackData<OrderDetailBean>() {
            @Override
            public void onSuccess(OrderDetailBean data) {
                mPresenter.resultOrderDetail(data.getData());
            }

            @Override
            public void onError(String message) {
                ShowToast.showToast(message);
                mPresenter.resultFailed();
            }
        });
    }

    //取消订单
    public void cancelOrder(String orderId) {
        HashMap<String,String> map = new HashMap<>();
        map.put("id",orderId);
        HttpManager.doPost(ResponseBean.class, "order/cancel_order", map, new ICallBackData<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean data) {
                mPresenter.cancelOrderSuccess();
            }

            @Override
            public void onError(String message) {
                ShowToast.showToast(message);
            }
        });
    }
}

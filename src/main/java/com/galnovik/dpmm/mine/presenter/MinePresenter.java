/*
 * Forwards requests from the order fragment to MineModel and passes the model's replies back to
 * the view. The model exists only after ModelBinding has run, so the request methods depend on
 * that call coming first. Every result method checks mView and drops a reply that arrives while it
 * is null. cancelOrder chooses between two model endpoints by a flag.
 */
package com.galnovik.dpmm.mine.presenter;

import com.galnovik.dpmm.mine.model.CustomerServiceListBean;
import com.galnovik.dpmm.mine.model.MineModel;
import com.galnovik.dpmm.mine.model.OrderListBean;
import com.galnovik.dpmm.mine.ui.MineOrderFragment;
import com.galnovik.mvparm.base.BasePresenter;
import com.galnovik.mvparm.http.ResponseBean;

public class MinePresenter extends BasePresenter<MineOrderFragment> {

    private MineModel model;

    /**
     * Until this runs, model is null and every forwarding method throws NullPointerException.
     */
    @Override
    public void ModelBinding() {
        model = new MineModel(this);
    }

    public void requestOrderList(String status, String page) {
        model.requestOrderListData(status, page);
    }

    public void customerServiceData(String page) {
        model.customerServiceList(page);
    }

    public void resultData(OrderListBean bean) {
        if (mView != null) {
            mView.resultData(bean);
        }
    }

    public void resultCustomerServiceData(CustomerServiceListBean bean) {
        if (mView != null) {
            mView.resultCustomerServiceData(bean);
        }
    }

    /**
     * Serves both the text empty state and the network error state; the model picks the type.
     */
    public void resultLoadEmpty(int type, String msg) {
        if (mView != null) {
            mView.loadEmpty(type, msg);
        }
    }

    /**
     * When true, the call goes to "order/cancel/order" keyed by orderId; when false, to
     * "order/cancel_order" keyed by id. Both end in cancelOrderSuccess.
     */
    public void cancelOrder(String id, boolean isCompleteOrder) {
        if (isCompleteOrder){
            model.cancelOrderForCompleted(id);
        }else {
            model.cancelOrder(id);
        }
    }

    public void cancelOrderSuccess() {
        if (mView != null) {
            mView.cancelOrderSuccess();
        }
    }

    public void confirmGoodsIsEnough(String id) {
        model.confirmGoodsIsEnough(id);
    }

    public void enterAddToCart(String id) {
        model.enterAddToCart(id);
    }

    public void resultConfirmGoodsIsEnough(ResponseBean bean) {
        if (mView != null) {
            mView.resultConfirmGoodsIsEnough(bean);
        }
    }

    public void resultEnterAddToCart(ResponseBean bean) {
        if (mView != null){
            mView.resultEnterAddToCart(bean);
        }
    }

    /**
     * Nothing comes back through this presenter; the model announces the deletion on EventBus.
     */
    public void deleteOrder(String orderId,int orderListType) {
        model.deleteOrder(orderId,orderListType);
    }
}

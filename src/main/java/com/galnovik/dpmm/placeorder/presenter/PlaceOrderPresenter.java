/*
 * Relays the place-order screen's requests to PlaceOrderModel and delivers each answer to the view
 * through a matching result method: total price, remark submission, address list, default address
 * and the placed order. Placing an order has two result methods, one for the Alipay reply and one
 * for the WeChat reply. ModelBinding creates the model, so it must run before any request method,
 * and every result method drops its answer when no view is attached.
 */
package com.galnovik.dpmm.placeorder.presenter;

import com.galnovik.dpmm.main.fragment.cart.model.ShopCartBean;
import com.galnovik.dpmm.placeorder.model.PlaceOrderBean;
import com.galnovik.dpmm.placeorder.model.PlaceOrderModel;
import com.galnovik.dpmm.placeorder.model.PlaceOrderWXBean;
import com.galnovik.dpmm.placeorder.model.ReceivingAddressBean;
import com.galnovik.dpmm.placeorder.ui.PayTypeSelectDialog;
import com.galnovik.dpmm.placeorder.view.PlaceOrderView;
import com.galnovik.mvparm.base.BasePresenter;

import java.util.List;

public class PlaceOrderPresenter extends BasePresenter<PlaceOrderView> {

    private PlaceOrderModel model;

    @Override
    public void ModelBinding() {
        // Passing this lets the model call the result methods below when its work is done.
        model = new PlaceOrderModel(this);
    }

    /**
     * Which cart lines count toward the total is decided by the model; the sum comes back through
     * resultTotlePrice.
     */
    public void getTotlePrice(List<ShopCartBean.CartInfoBean> beans) {
        model.getTotlePrice(beans);
    }

    public void resultTotlePrice(float price) {
        if (mView != null) {
            mView.resultTotlePrice(price);
        }
    }

    public void submitRemarks(int cartId, String remark) {
        model.submitRemarks(cartId, remark);
    }

    public void resubmitRemarkSuccess(boolean success) {
        if (mView != null) {
            mView.resubmitRemarkSuccess(success);
        }
    }

    public void getAllReceivingAddress() {
        model.getAllReceivingAddress();
    }

    public void resultAllReceivingAddress(ReceivingAddressBean bean) {
        if (mView != null) {
            mView.resultAllReceivingAddress(bean);
        }
    }

    /**
     * The choice is made by the model from the list handed in, usually the one from
     * resultAllReceivingAddress; it comes back through resultDefaultAddress.
     */
    public void getDefaultAddress(List<ReceivingAddressBean.DataBean> datas) {
        model.getDefaultAddress(datas);
    }

    public void resultDefaultAddress(ReceivingAddressBean.DataBean address) {
        if (mView != null) {
            mView.resultDefaultAddress(address);
        }
    }

    /**
     * The pay type picked in PayTypeSelectDialog decides the reply; it arrives in resultPlaceOrder
     * for Alipay or in resultWXPlaceOrder for WeChat.
     */
    public void submitPlaceOrder(String addressId, List<ShopCartBean.CartInfoBean> goods, PayTypeSelectDialog.PAYTYPESELET type) {
        model.submitPlaceOrder(addressId, goods, type);
    }

    public void resultPlaceOrder(PlaceOrderBean bean) {
        if (mView != null) {
            mView.resultPlaceOrder(bean);
        }
    }

    public void resultWXPlaceOrder(PlaceOrderWXBean bean) {
        if (mView != null) {
            mView.resultWXPlaceOrder(bean);
        }
    }
}

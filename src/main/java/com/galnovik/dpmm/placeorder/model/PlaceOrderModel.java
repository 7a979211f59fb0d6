/*
 * Does the order-confirmation work for the presenter in mPresenter: it totals the cart items,
 * posts item remarks, loads the user's addresses and picks the default one, and submits the order
 * with the chosen payment type. Network calls go through HttpManager with the user id from
 * LoginSpUtils and answer asynchronously through presenter callbacks. The total and the default
 * address are worked out locally and handed back at once.
 */
package com.galnovik.dpmm.placeorder.model;

import android.util.Log;

import com.galnovik.dpmm.http.HttpManager;
import com.galnovik.dpmm.main.fragment.cart.model.ShopCartBean;
import com.galnovik.dpmm.placeorder.presenter.PlaceOrderPresenter;
import com.galnovik.dpmm.placeorder.ui.PayTypeSelectDialog;
import com.galnovik.dpmm.sp.LoginSpUtils;
import com.galnovik.mvparm.base.BaseModel;
import com.galnovik.mvparm.http.ResponseBean;
import com.galnovik.mvparm.http.interf.ICallBackData;
import com.galnovik.mvparm.util.ShowToast;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlaceOrderModel extends BaseModel<PlaceOrderPresenter> {


    public PlaceOrderModel(PlaceOrderPresenter aPresenter) {
        super(aPresenter);
    }

    /**
     * 获取订单总的价钱
     */
    public void getTotlePrice(List<ShopCartBean.CartInfoBean> aBeans) {
        // Each line adds price times count, and the compound assignment narrows the double product
        // into the float sum. For items of 12.5 x 2 and 3.0 x 1 the presenter receives 28.0, and
        // an empty list gives 0.
        float totlePrice = 0;
        for (ShopCartBean.CartInfoBean cartInfoBean : aBeans) {
            double price = cartInfoBean.getPrice();
            double goodscount = cartInfoBean.getCount();
            totlePrice += price * goodscount;
        }
        mPresenter.resultTotlePrice(totlePrice);
    }

    /**
     * 提交一条备注
     */
    public void submitRemarks(int aCartId, String aRemark) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoginSpUtils.getUserId());
        params.put("id", String.valueOf(aCartId));
        params.put("remark", aRemark);
        HttpManager.doPost(ResponseBean.class, "Cart/add_remark", params, new ICallBackData<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean aBean) {
                ShowToast.showToast(aBean.getMsg());
                mPresenter.resubmitRemarkSuccess(true);
            }

            @Override
            public void onError(String aMsg) {
                ShowToast.showToast(aMsg);
                mPresenter.resubmitRemarkSuccess(false);
            }
        });
    }

    /**
     * 获取所有的收货地址信息
     */
    public void getAllReceivingAddress() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoginSpUtils.getUserId());
        HttpManager.doPost(ReceivingAddressBean.class, "Address/index", params, new ICallBackData<ReceivingAddressBean>() {
            @Override
            public void onSuccess(ReceivingAddressBean aBean) {
                mPresenter.resultAllReceivingAddress(aBean);
            }

            @Override
            public void onError(String aMsg) {
                ShowToast.showToast(aMsg);
                // A failed load is passed on as null, so the presenter must tell this apart from a
                // real response.
                mPresenter.resultAllReceivingAddress(null);
            }
        });
    }

    /**
     * 获取默认的收货地址信息
     */
    public void getDefaultAddress(List<ReceivingAddressBean.DataBean> aDatas) {
        // The first entry with status 1 wins and ends the search. If none has it, the first entry
        // is used, so the list must not be empty or get(0) throws.
        for (ReceivingAddressBean.DataBean data : aDatas) {
            if (data.getStatus() == 1) {
                mPresenter.resultDefaultAddress(data);
                return;
            }
        }

        mPresenter.resultDefaultAddress(aDatas.get(0));
    }

    /**
     * 提交订单
     */
    public void submitPlaceOrder(String aAddressId, List<ShopCartBean.CartInfoBean> aAllGoodsInfos, PayTypeSelectDialog.PAYTYPESELET aType) {
        StringBuilder orderIds = new StringBuilder();//商品的Id集合
        List<String> remarks = new ArrayList<>();//订单的备注
        float totlePrice = 0;
        for (ShopCartBean.CartInfoBean cartInfoBean : aAllGoodsInfos) {
            // Builds a comma-joined list of product ids: for ids 3 and 8 it reads "3,8," until the
            // trailing comma is removed below.
            orderIds.append(cartInfoBean.getProductId()).append(",");
            remarks.add(cartInfoBean.getRemarks());

            double price = cartInfoBean.getPrice();
            double count = cartInfoBean.getCount();
            totlePrice += price * count;
        }
        // Removing the last character assumes at least one item; with an empty list the index is
        // -1 and deleteCharAt throws.
        orderIds.deleteCharAt(orderIds.length() - 1);//删除最后一个char

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoginSpUtils.getUserId());
        params.put("address_id", aAddressId);
        params.put("cart_id", orderIds.toString());
        // Remarks go out as one JSON array whose order matches the ids sent under cart_id.
        params.put("remark", new Gson().toJson(remarks));
        params.put("pay_type", aType == PayTypeSelectDialog.PAYTYPESELET.ALI ? "1" : "2");//支付类型，1为支付宝支付，2为微信支付
        params.put("price", String.valueOf(totlePrice));

        // Both branches post the same parameters to the same endpoint, and only the response type
        // differs. Alipay responses are parsed into PlaceOrderBean and the other type into
        // PlaceOrderWXBean, each reported through its own presenter callback.
        if (aType == PayTypeSelectDialog.PAYTYPESELET.ALI) {
            HttpManager.doPost(PlaceOrderBean.class, "Order/add_order", params, new ICallBackData<PlaceOrderBean>() {
                @Override
                public void onSuccess(PlaceOrderBean aBean) {
                    Log.e("mx", "order_id:" + aBean.getOrder_id());
                    mPresenter.resultPlaceOrder(aBean);
                }

                @Override
                public void onError(String aMsg) {
                    ShowToast.showToast(aMsg);
                    mPresenter.resultPlaceOrder(null);
                }
            });
        } else {
            HttpManager.doPost(PlaceOrderWXBean.class, "Order/add_order", params, new ICallBackData<PlaceOrderWXBean>() {
                @Override
                public void onSuccess(PlaceOrderWXBean aBean) {
                    mPresenter.resultWXPlaceOrder(aBean);
                }

                @Override
                public void onError(String aMsg) {
                    ShowToast.showToast(aMsg);
                }
            });
        }
    }
}

/*
 * Callbacks that a place-order screen receives: the total price, the default address, the full
 * address list, the results of the normal and the WX order requests, and whether resubmitting a
 * remark succeeded.
 */
package com.galnovik.dpmm.placeorder.view;

import com.galnovik.dpmm.placeorder.model.PlaceOrderBean;
import com.galnovik.dpmm.placeorder.model.PlaceOrderWXBean;
import com.galnovik.dpmm.placeorder.model.ReceivingAddressBean;
import com.galnovik.mvparm.base.intef.IBaseView;

public interface PlaceOrderView extends IBaseView {

    void resultTotlePrice(float price);

    void resultDefaultAddress(ReceivingAddressBean.DataBean mAddressInfo);

    void resultPlaceOrder(PlaceOrderBean data);

    void resultAllReceivingAddress(ReceivingAddressBean data);

    void resultWXPlaceOrder(PlaceOrderWXBean data);

    void resubmitRemarkSuccess(boolean isSuccess);
}

/*
 * Callback for reporting whether saving a new address succeeded.
 */
package com.galnovik.dpmm.placeorder.view;

import com.galnovik.mvparm.base.intef.IBaseView;

public interface AddAddressView extends IBaseView {

    void resultSaveNewAddress(boolean isSuccess);
}

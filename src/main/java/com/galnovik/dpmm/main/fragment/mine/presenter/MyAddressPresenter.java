/*
 * Links the saved-address screen to MyAddressModel. The activity asks for the list, a delete or a
 * new default, and the model reports back through the result methods, which reach the view only
 * while one is attached. Delete and set-default share one completion callback.
 */
package com.galnovik.dpmm.main.fragment.mine.presenter;

import com.galnovik.dpmm.main.fragment.mine.model.MyAddressModel;
import com.galnovik.dpmm.main.fragment.mine.ui.minesetting.MyAddressActivity;
import com.galnovik.dpmm.placeorder.model.ReceivingAddressBean;
import com.galnovik.mvparm.base.BasePresenter;

public class MyAddressPresenter extends BasePresenter<MyAddressActivity> {

    private MyAddressModel model;

    @Override
    public void ModelBinding() {
        model = new MyAddressModel(this);
    }

    public void requestAddress(){
        model.requestAddress();
    }

    public void deleteAddress(String addressId){
        model.deleteAddress(addressId);
    }

    public void setDefaultAddress(String addressId){
        model.setDefaultAddress(addressId);
    }

    public void resultDeleteOrSetDefault(){
        if (mView!=null){
            mView.resultDeleteOrSetDefault();
        }
    }

    /**
     * Only the bean's data reaches the view, so address must be non-null whenever a view is
     * attached.
     */
    public void resultAddress(ReceivingAddressBean address){
        if (mView!=null){
            mView.resultAddress(address.getData());
        }
    }

    public void resultLoadEmpty(int type, String msg){
        if (mView!=null){
            mView.resultLoadEmpty(type, msg);
        }
    }
}

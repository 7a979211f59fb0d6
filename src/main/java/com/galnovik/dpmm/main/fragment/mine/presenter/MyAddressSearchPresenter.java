/*
 * Serves the address search screen like the address-list presenter, but the list request carries a
 * search keyword and there is no delete action. Requests go to MyAddressSearchModel once
 * ModelBinding has created it. Set-default completion, the address list and empty-load results
 * come back here and reach the activity only while it is attached.
 */
package com.galnovik.dpmm.main.fragment.mine.presenter;

import com.galnovik.dpmm.main.fragment.mine.model.MyAddressSearchModel;
import com.galnovik.dpmm.main.fragment.mine.ui.minesetting.MyAddressSearchActivity;
import com.galnovik.dpmm.placeorder.model.ReceivingAddressBean;
import com.galnovik.mvparm.base.BasePresenter;

public class MyAddressSearchPresenter extends BasePresenter<MyAddressSearchActivity> {

    private MyAddressSearchModel model;

    @Override
    public void ModelBinding() {
        model = new MyAddressSearchModel(this);
    }

    public void requestAddress(String keyword){
        model.requestAddress(keyword);
    }

    public void setDefaultAddress(String addressId){
        model.setDefaultAddress(addressId);
    }

    public void resultDeleteOrSetDefault(){
        if (mView!=null){
            mView.resultDeleteOrSetDefault();
        }
    }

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

/*
 * Sends the address form to the server through HttpManager, either as a new address or as an edit
 * of an existing one, and reports the outcome to the AddAddressPresenter held in mPresenter. Both
 * requests carry the logged-in user's id read from LoginSpUtils. Each shows the server's message
 * or the error text as a toast, then passes true or false to the presenter.
 */
package com.galnovik.dpmm.placeorder.model;

import com.galnovik.dpmm.http.HttpManager;
import com.galnovik.dpmm.placeorder.presenter.AddAddressPresenter;
import com.galnovik.dpmm.sp.LoginSpUtils;
import com.galnovik.mvparm.base.BaseModel;
import com.galnovik.mvparm.http.ResponseBean;
import com.galnovik.mvparm.http.interf.ICallBackData;
import com.galnovik.mvparm.util.ShowToast;

import java.util.HashMap;

public class AddAddressModel extends BaseModel<AddAddressPresenter> {

    public AddAddressModel(AddAddressPresenter aPresenter) {
        super(aPresenter);
    }

    /**
     * 保存新增地址
     */
    public void saveNewAddress(String aName, String aPhoneNumber, String aDetailAddress, String aProvince, String aCity, String aDistrict) {
        // Keys are the server's form field names; the district argument goes out under the key
        // county, and the detail text under address.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoginSpUtils.getUserId());
        params.put("username", aName);
        params.put("tel", aPhoneNumber);
        params.put("province", aProvince);
        params.put("city", aCity);
        params.put("county", aDistrict);
        params.put("address", aDetailAddress);
        HttpManager.<ResponseBean>doPost(ResponseBean.class, "Address/add_address", params, new ICallBackData<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean aBean) {
                ShowToast.showToast(aBean.getMsg());
                mPresenter.resultSaveNewAddress(true);
            }

            @Override
            public void onError(String aMsg) {
                ShowToast.showToast(aMsg);
                mPresenter.resultSaveNewAddress(false);
            }
        });
    }

    /**
     * 保存修改的地址
     */
    public void monifyAddress(String aName, String aId, String aPhoneNumber, String aDetailAddress, String aProvince, String aCity, String aDistrict) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoginSpUtils.getUserId());
        // The id of the address being edited is the only field this request adds over the
        // new-address form, and it is posted to the update endpoint instead of the add endpoint.
        params.put("id", aId);
        params.put("username", aName);
        params.put("tel", aPhoneNumber);
        params.put("province", aProvince);
        params.put("city", aCity);
        params.put("county", aDistrict);
        params.put("address", aDetailAddress);
        HttpManager.<ResponseBean>doPost(ResponseBean.class, "Address/upd_address", params, new ICallBackData<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean aBean) {
                ShowToast.showToast(aBean.getMsg());
                // Edits report through the same presenter callback as new addresses, so the
                // presenter sees one success flag for both cases.
                mPresenter.resultSaveNewAddress(true);
            }

            @Override
            public void onError(String aMsg) {
                ShowToast.showToast(aMsg);
                mPresenter.resultSaveNewAddress(false);
            }
        });
    }
}

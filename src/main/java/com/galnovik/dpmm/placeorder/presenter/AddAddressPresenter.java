/*
 * Passes the add-address screen's requests on to AddAddressModel and hands the save result back to
 * the view. ModelBinding has to run before either request method, since until then the model is
 * null.
 */
package com.galnovik.dpmm.placeorder.presenter;

import com.galnovik.dpmm.placeorder.model.AddAddressModel;
import com.galnovik.dpmm.placeorder.view.AddAddressView;
import com.galnovik.mvparm.base.BasePresenter;

public class AddAddressPresenter extends BasePresenter<AddAddressView> {

    private AddAddressModel model;

    @Override
    public void ModelBinding() {
        // The model gets this presenter, so it can report back through resultSaveNewAddress.
        model = new AddAddressModel(this);
    }

    public void saveNewAddress(String name, String phone, String detail, String province, String city, String district) {
        model.saveNewAddress(name, phone, detail, province, city, district);
    }

    /**
     * Same fields as saveNewAddress plus the id of the address being edited, placed second.
     */
    public void monifyAddress(String name, String id, String phone, String detail, String province, String city, String district) {
        model.monifyAddress(name, id, phone, detail, province, city, district);
    }

    /**
     * Reached for both the new and the edited address; a result that arrives after the view has
     * gone is dropped.
     */
    public void resultSaveNewAddress(boolean success) {
        if (mView != null) {
            mView.resultSaveNewAddress(success);
        }
    }
}

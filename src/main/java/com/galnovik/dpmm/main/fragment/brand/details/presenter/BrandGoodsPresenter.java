/*
 * Connects the brand products fragment to its model: requests go to the model, and results come
 * back here. They reach the fragment only while mView is non-null. ModelBinding must run before
 * requestData or addCart, since it is what creates the model.
 */
package com.galnovik.dpmm.main.fragment.brand.details.presenter;

import com.galnovik.dpmm.main.fragment.brand.details.model.BrandGoodsBean;
import com.galnovik.dpmm.main.fragment.brand.details.model.BrandGoodsModel;
import com.galnovik.dpmm.main.fragment.brand.details.ui.brandgoods.BrandGoodsFragment;
import com.galnovik.mvparm.base.BasePresenter;

public class BrandGoodsPresenter extends BasePresenter<BrandGoodsFragment>{

    private BrandGoodsModel model;

    @Override
    public void ModelBinding() {
        model = new BrandGoodsModel(this);

    }

    public void requestData(String type, String brand_bn_id, int page_index, Integer is_push) {
        model.requestData(type,brand_bn_id,page_index,is_push);
    }

    public void resultData(BrandGoodsBean bean) {
        if(mView!=null){
            mView.resultData(bean);
        }
    }

    public void resultLoadEmpty(int type, String errorMsg) {
        if(mView!=null){
            // Calls dismiss on the view before showing the empty state, which the data path does
            // not do.
            mView.dismiss();
            mView.resultLoadEmpty(type,errorMsg);
        }
    }


    public void addCart(String goods_id) {
        model.addCart(goods_id);
    }

    public void resultAddCart(boolean state) {
        if(mView!=null){
            mView.resultAddCart(state);
        }
    }
}

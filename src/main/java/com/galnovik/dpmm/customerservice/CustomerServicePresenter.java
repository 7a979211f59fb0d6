/*
 * Passes calls from CustomerServiceActivity straight to CustomerServiceModel, and passes model
 * results back to the activity. ModelBinding must run before either request method, because model
 * is created there. Each result method drops its result when mView is null.
 */
package com.galnovik.dpmm.customerservice;

import com.galnovik.mvparm.base.BasePresenter;

import java.io.File;
import java.util.List;

public class CustomerServicePresenter extends BasePresenter<CustomerServiceActivity> {
    private CustomerServiceModel model;

    @Override
    public void ModelBinding() {
        model = new CustomerServiceModel(this);
    }

    public void customerServiceGoodsInfo(String orderId, String goodsId) {
        model.customerServiceGoodsInfo(orderId, goodsId);
    }
    public void customerServiceSubmit(String orderId, String goodsId, String status, String content, List<File> images) {
        model.customerServiceSubmit(orderId, goodsId, status, content, images);
    }

    public void resultSubmit(boolean isSuccess){
        if(mView != null){
            mView.resultSubmit(isSuccess);
        }
    }

    public void resultGoodsInfo(CustomerServiceGoodsInfoBean bean){
        if(mView != null){
            mView.resultGoodsInfo(bean);
        }
    }
    public void resultGoodsInfoFailed(){
        if(mView != null){
            mView.resultGoodsInfoFailed();
        }
    }
}

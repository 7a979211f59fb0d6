/*
 * Sits between BrandFragment and BrandFragmentModel. ModelBinding creates the model and getData
 * forwards a search title to it. The model's results come back through setViewData or
 * resultLoadEmpty, which hand them to the view.
 */
package com.galnovik.dpmm.main.fragment.brand.presenter;

import com.galnovik.dpmm.main.fragment.brand.model.BrandFragmentModel;
import com.galnovik.dpmm.main.fragment.brand.model.BrandSearchBean;
import com.galnovik.dpmm.main.fragment.brand.view.BrandFragmentView;
import com.galnovik.mvparm.base.BasePresenter;

import java.util.List;

public class BrandFragmentPresenter extends BasePresenter<BrandFragmentView>{
    private BrandFragmentModel model;

    @Override
    public void ModelBinding() {
        model = new BrandFragmentModel(this);
    }

    public void getData(String brandTitle) {
        model.requestData(brandTitle);
    }

    public void setViewData(List<BrandSearchBean> brandSearchBean) {
        // Both callbacks drop the result when mView is null instead of calling into it.
        if(mView!=null){
            mView.resultData(brandSearchBean);
        }
    }


    public void resultLoadEmpty(int type, String msg) {
        if(mView!=null){
            mView.loadEmpty(type,msg);
        }
    }
}

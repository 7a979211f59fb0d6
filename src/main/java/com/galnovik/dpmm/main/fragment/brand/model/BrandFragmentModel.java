/*
 * Fetches the brand list over HTTP and turns it into search rows for the presenter. requestData
 * issues a GET carrying the brand_title filter. A network error goes to resultLoadEmpty with the
 * network type and its message. A reply reaches handleData, which reports a text empty state when
 * the bean is empty or has no entries, and otherwise builds one BrandSearchBean per entry and
 * passes the list to setViewData.
 */
package com.galnovik.dpmm.main.fragment.brand.model;

import com.galnovik.dpmm.http.HttpManager;
import com.galnovik.dpmm.loadempty.LoadEmptyUtil;
import com.galnovik.dpmm.main.fragment.brand.presenter.BrandFragmentPresenter;
import com.galnovik.mvparm.base.BaseModel;
import com.galnovik.mvparm.http.interf.ICallBackData;
import com.galnovik.mvparm.util.VerificationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandFragmentModel extends BaseModel<BrandFragmentPresenter>{
    public BrandFragmentModel(BrandFragmentPresenter presenter) {
        super(presenter);
    }


    public void requestData(String brandTitle) {
        getListData(brandTitle);
    }

    private void getListData(String brandTitle) {
        Map param = new HashMap<>();
        // The title is sent as given; BrandFragment passes an empty title to load the unfiltered
        // list.
        param.put("brand_title",brandTitle);
        HttpManager.doGet(BrandBean.class, "class/class_Android", param, new ICallBackData<BrandBean>() {
            @Override
            public void onSuccess(BrandBean brandBean) {
                handleData(brandBean);
            }

            @Override
            public void onError(String msg) {
                mPresenter.resultLoadEmpty(LoadEmptyUtil.TYPE_NET,msg);
            }
        });
    }

    private void handleData(BrandBean brandBean) {
        if(VerificationUtil.noEmpty(brandBean)){
            // Zero entries are shown with the same text empty state as a missing bean, so
            // setViewData is only ever called with a non-empty list.
            if(brandBean.getData().size()==0){
                mPresenter.resultLoadEmpty(LoadEmptyUtil.TYPE_TXT,LoadEmptyUtil.NO_CONTENT_YET);
                return;
            }
            List<BrandSearchBean> list = new ArrayList<>();
            for (int i = 0; i <brandBean.getData().size() ; i++) {
                list.add(new BrandSearchBean(brandBean.getData().get(i).getBrand_title(),brandBean.getData().get(i).getImage(),
                        brandBean.getData().get(i).getFile_url(),brandBean.getData().get(i).getId(),brandBean.getData().get(i).getFile_url()));
            }
            mPresenter.setViewData(list);
        }else {
            mPresenter.resultLoadEmpty(LoadEmptyUtil.TYPE_TXT,LoadEmptyUtil.NO_CONTENT_YET);
        }
    }



}

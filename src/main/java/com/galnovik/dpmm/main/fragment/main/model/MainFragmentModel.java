/*
 * Loads the home screen's banner list and version-check data and hands the data part of each
 * response to MainFragmentPresenter. Failures of either request are dropped, so the presenter gets
 * no callback on error.
 */
package com.galnovik.dpmm.main.fragment.main.model;

import com.galnovik.dpmm.http.HttpManager;
import com.galnovik.dpmm.main.fragment.main.presenter.MainFragmentPresenter;
import com.galnovik.dpmm.main.model.BannerBean;
import com.galnovik.mvparm.base.BaseModel;
import com.galnovik.mvparm.http.interf.ICallBackData;

import java.util.ArrayList;
import java.util.List;

public class MainFragmentModel extends BaseModel<MainFragmentPresenter> {

    public MainFragmentModel(MainFragmentPresenter presenter) {
        super(presenter);
    }


    public void getBannerData() {
        // No query parameters are sent.
        HttpManager.doGet(BannerBean.class, "banner/index", null, new ICallBackData<BannerBean>() {

            @Override
            public void onSuccess(BannerBean bannerBean) {
                mPresenter.resultBannerData(bannerBean.getData());
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    public void getUpgrade() {
        // Uses HttpManager.get rather than doGet; the result goes through the presenter's upgrade
        // checks.
        HttpManager.get(UpgradeBean.class, "user/check/version", null, new ICallBackData<UpgradeBean>() {

            @Override
            public void onSuccess(UpgradeBean upgradeBean) {
                mPresenter.resultUpgrade(upgradeBean.getData());
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * 提供测试图片
     */
    public List<String> requestBannerImgUrl() {
        // Returns three copies of one fixed image address, with no network call.
        List<String> imgUrls = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            imgUrls.add("https://cms-origin.battlenet.com.cn/cms/page_media/UK0D327GC3L01534148174399.jpg");
        }
        return imgUrls;
    }
}

/*
 * Relays banner and upgrade requests to MainFragmentModel and filters their results before they
 * reach MainFragmentView. An upgrade prompt is shown only for a non-null result with a non-empty
 * version that VersionUtils reports as new.
 */
package com.galnovik.dpmm.main.fragment.main.presenter;

import android.text.TextUtils;

import com.galnovik.dpmm.main.fragment.main.model.MainFragmentModel;
import com.galnovik.dpmm.main.fragment.main.model.UpgradeBean;
import com.galnovik.dpmm.main.fragment.main.view.MainFragmentView;
import com.galnovik.dpmm.main.model.BannerBean;
import com.galnovik.dpmm.util.VersionUtils;
import com.galnovik.mvparm.base.BasePresenter;

import java.util.List;

public class MainFragmentPresenter extends BasePresenter<MainFragmentView> {

    private MainFragmentModel mMainModel;

    @Override
    public void ModelBinding() {
        // Creates the model that getBannerData and getUpgradeData call, so it must run first.
        mMainModel = new MainFragmentModel(this);
    }

    public void getBannerData() {
        mMainModel.getBannerData();
    }

    public void getUpgradeData() {
        mMainModel.getUpgrade();
    }

    public void resultBannerData(List<BannerBean.DataBean> data) {
        if (mView != null) {
            mView.resultBannerData(data);
        }
    }

    /**
     * 检测app更新
     *
     * @param dataBean
     */
    public void resultUpgrade(UpgradeBean.DataBean dataBean) {
        // 判断为空
        if (dataBean == null)
            return;
        // 版本号不正确
        if (TextUtils.isEmpty(dataBean.getVersion()))
            return;
        // 版本过低
        if (!VersionUtils.isNewVersion(dataBean.getVersion()))
            return;
        // The view is checked last, so a missing view silently drops an upgrade that passed every
        // other check.
        if (mView != null) {
            String title = "发现新版本:" + dataBean.getVersion();
            // The force flag comes from VersionUtils.isForceUpdate on the server's upgrade field;
            // description and download address are passed through unchanged.
            mView.onUpgrade(title, dataBean.getDescription(), VersionUtils.isForceUpdate(dataBean.getToUpgrade()), dataBean.getUrl());
        }
    }
}

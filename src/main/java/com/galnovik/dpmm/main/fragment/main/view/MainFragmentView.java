/*
 * View contract that receives banner items and upgrade prompts, including the title, description,
 * URL and whether the upgrade is forced.
 */
package com.galnovik.dpmm.main.fragment.main.view;

import com.galnovik.dpmm.main.model.BannerBean;
import com.galnovik.mvparm.base.intef.IBaseView;

import java.util.List;

public interface MainFragmentView extends IBaseView
{
    void resultBannerData(List<BannerBean.DataBean> banner);
    void onUpgrade(String title,String versionDesc,boolean isForceUpgrade,String url);
}

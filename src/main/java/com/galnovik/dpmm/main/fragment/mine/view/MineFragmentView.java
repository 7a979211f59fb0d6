package com.galnovik.dpmm.main.fragment.mine.view;

import com.galnovik.dpmm.main.fragment.mine.model.UserInfoBean;
import com.galnovik.dpmm.main.fragment.mine.model.WaitingPayOrderNumberBean;
import com.galnovik.mvparm.base.intef.IBaseView;

/**
 * The Mine tab's results: the user's profile and the waiting-payment count.
 */
public interface MineFragmentView extends IBaseView {
    void resultUserInfo(UserInfoBean.DataBean dataBean);

    void resultWaitingPayOrderNumber(WaitingPayOrderNumberBean data);
}

/*
 * Ties the login-or-register view type to BasePresenter and adds no behavior of its own.
 */
package com.galnovik.dpmm.LoginReg.presenter;

import com.galnovik.dpmm.LoginReg.view.LoginOrRegView;
import com.galnovik.mvparm.base.BasePresenter;

public class LoginOrRegPresenter extends BasePresenter<LoginOrRegView> {
    @Override
    public void ModelBinding() {
        //改Presenter未绑定Modle，该方法内为空方法
    }
}

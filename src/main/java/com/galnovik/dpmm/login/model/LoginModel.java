/*
 * Model bound to LoginPresenter through the BaseModel constructor; it holds no state of its own.
 */
package com.galnovik.dpmm.login.model;

import com.galnovik.dpmm.login.presenter.LoginPresenter;
import com.galnovik.mvparm.base.BaseModel;

public class LoginModel extends BaseModel<LoginPresenter> {
    public LoginModel(LoginPresenter presenter) {
        super(presenter);
    }

    public void login() {

    }
}

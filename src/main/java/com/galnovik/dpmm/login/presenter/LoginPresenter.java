/*
 * Passes login requests from the view to LoginCheckModel and hands results back to the view.
 */
package com.galnovik.dpmm.login.presenter;

import android.widget.EditText;

import com.galnovik.dpmm.login.model.LoginCheckModel;
import com.galnovik.dpmm.login.view.LoginView;
import com.galnovik.mvparm.base.BasePresenter;

public class LoginPresenter extends BasePresenter<LoginView> {

    private LoginCheckModel loginCheckModel;

    /**
     * loginCheckModel stays null until this runs, so checkLogin needs it to have been called
     * first.
     */
    @Override
    public void ModelBinding() {
        loginCheckModel = new LoginCheckModel(this);
    }

    public void checkLogin(EditText ed_phone, EditText et_pwd,boolean flag) {
        loginCheckModel.checkLogin(ed_phone,et_pwd,flag);
    }

    public void resultCheckLogin(boolean result,String msg) {
        // A result that arrives after the view is detached is dropped.
        if(mView!=null){
            mView.resultCheckLogin(result,msg);
        }
    }
}

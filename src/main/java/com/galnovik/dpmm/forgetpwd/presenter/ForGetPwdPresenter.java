/*
 * Passes form actions from the forgot-password screen to ForGetPwdModel and relays the model's
 * results to the attached ForgetPwdView.
 */
package com.galnovik.dpmm.forgetpwd.presenter;

import android.widget.EditText;

import com.galnovik.dpmm.custom.countdown.CountDownButton;
import com.galnovik.dpmm.forgetpwd.model.ForGetPwdModel;
import com.galnovik.dpmm.forgetpwd.view.ForgetPwdView;
import com.galnovik.mvparm.base.BasePresenter;

public class ForGetPwdPresenter extends BasePresenter<ForgetPwdView> {
    private ForGetPwdModel forGetPwdModel;

    @Override
    public void ModelBinding() {
        forGetPwdModel = new ForGetPwdModel(this);
    }

    public void setCheckPwd(EditText ed_phone, EditText ed_code, EditText ed_pwd, EditText ed_new_pwd) {
         forGetPwdModel.setCheckPwd(ed_phone, ed_code, ed_pwd, ed_new_pwd);
    }

    public void setCode(EditText ed_phone, CountDownButton count_time) {
         forGetPwdModel.setCode(ed_phone, count_time);
    }

    public void resultCheck(boolean isChecked, String msg) {
        // Each relay checks mView first, so a network callback arriving with no view attached is
        // dropped.
        if(mView != null) mView.resultCheckPwd(isChecked, msg);
    }

    public void showLoding() {
        if(mView != null) mView.showLoading();
    }

    public void dissmiss() {
        if(mView != null) mView.dismiss();
    }
}

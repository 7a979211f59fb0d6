/*
 * Relays between RegisteredActivity and RegisterModel: actions from the view go to the model, and
 * the model's results go back to the view. Each result method checks mView for null first, so a
 * callback that arrives after the view is gone is dropped. ModelBinding must run before check,
 * checkPostYzCode or requestAutoLogin, because those calls use the model it creates.
 */
package com.galnovik.dpmm.registered.presenter;

import android.widget.EditText;

import com.galnovik.dpmm.custom.countdown.CountDownButton;
import com.galnovik.dpmm.registered.model.RegisterModel;
import com.galnovik.dpmm.registered.ui.RegisteredActivity;
import com.galnovik.mvparm.base.BasePresenter;

public class RegisterPresenter extends BasePresenter<RegisteredActivity> {

    private RegisterModel registerModel;

    @Override
    public void ModelBinding() {
        // Passes itself so the model can call back into the result methods below.
        registerModel = new RegisterModel(this);
    }

    /**************************************
     * @param ed_nc
     * @param ed_yqm
     * @param ed_phone
     * @param ed_code
     * @param ed_pwd
     * @param ed_new_pwd
     * @param isAgreement  注册判断输入的是否合法
     */
    public void check(EditText ed_nc, EditText ed_yqm, EditText ed_phone,
                      EditText ed_code, EditText ed_pwd, EditText ed_new_pwd, boolean isAgreement) {
        registerModel.check(ed_nc, ed_yqm, ed_phone, ed_code, ed_pwd, ed_new_pwd, isAgreement);
    }

    /*****************************
     * 校验手机号并发送验证码
     */
    public void checkPostYzCode(CountDownButton count_time, EditText ed_phone) {
        registerModel.checkPostYzCode(count_time, ed_phone);
    }

    /**
     * The model only calls this on failure, because a passing check goes straight to registration.
     */
    public void resultCheck(boolean isPass, String result) {
        if (mView != null) {
            mView.checkType(isPass, result);
        }
    }

    public void resultRegister(boolean isPass, String result) {
        if (mView != null) {
            mView.registerView(isPass, result);
        }
    }

    /**
     * The activity calls this after a successful registration, with the entered phone and
     * password.
     */
    public void requestAutoLogin(String tel, String pwd) {
        registerModel.login(tel, pwd);
    }

    public void resultAutoLogin(boolean isSuccess) {
        if (mView != null) {
            mView.resultAutoLogin(isSuccess);
        }
    }


}

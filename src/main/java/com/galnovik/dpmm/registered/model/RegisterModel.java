/*
 * Runs the registration logic behind RegisterPresenter: it checks the form fields, requests a
 * verification code, posts the registration, and logs in afterwards. Results are never returned.
 * They are reported through the presenter's result methods, and the network outcomes arrive later
 * through ICallBackData callbacks. login is a separate step that the presenter starts after a
 * successful registration.
 */
package com.galnovik.dpmm.registered.model;

import android.widget.EditText;

import com.galnovik.dpmm.custom.countdown.CountDownButton;
import com.galnovik.dpmm.http.HttpManager;
import com.galnovik.dpmm.login.model.LoginBean;
import com.galnovik.dpmm.registered.presenter.RegisterPresenter;
import com.galnovik.dpmm.sp.LoginSpUtils;
import com.galnovik.mvparm.base.BaseModel;
import com.galnovik.mvparm.http.ResponseBean;
import com.galnovik.mvparm.http.interf.ICallBackData;
import com.galnovik.mvparm.util.ShowToast;
import com.galnovik.mvparm.util.VerificationUtil;

import java.util.HashMap;

public class RegisterModel extends BaseModel<RegisterPresenter> {


    public RegisterModel(RegisterPresenter mPresenter) {
        super(mPresenter);
    }

    /**************************************
     * @param ed_nc        注册判断输入的是否合法
     * @param ed_yqm
     * @param ed_phone
     * @param ed_code
     * @param ed_pwd
     * @param ed_new_pwd
     * @param isAgreement
     */
    public void check(EditText ed_nc, EditText ed_yqm, EditText ed_phone,
                      EditText ed_code, EditText ed_pwd, EditText ed_new_pwd, boolean isAgreement) {
        // The checks run in a fixed order and stop at the first failure, so each call reports at
        // most one message. For example, if both the nickname and the phone are empty, only the
        // nickname message is sent.
        if (!VerificationUtil.validator(ed_nc)) {
            mPresenter.resultCheck(false, "昵称" + "不能为空");
        } else if (!VerificationUtil.validator(ed_yqm)) {
            mPresenter.resultCheck(false, "邀请码" + "不能为空");
        } else if (!VerificationUtil.validator(ed_phone)) {
            mPresenter.resultCheck(false, "手机号" + "不能为空");
        } else if (!VerificationUtil.validator(ed_code)) {
            mPresenter.resultCheck(false, "验证码" + "不能为空");
        } else if (!VerificationUtil.validator(ed_pwd)) {
            mPresenter.resultCheck(false, "密码" + "不能为空");
        } else if (!VerificationUtil.validator(ed_new_pwd)) {
            // The confirmation field reuses the same message as the first password field.
            mPresenter.resultCheck(false, "密码" + "不能为空");
        } else if (!ed_pwd.getText().toString().trim().equals(ed_new_pwd.getText().toString().trim())) {
            mPresenter.resultCheck(false, "确认密码不一致");
        } else if (!isAgreement) {
            mPresenter.resultCheck(false, "您还未同意协议");
        } else {
            // A passing check sends no resultCheck(true). The presenter hears next from
            // resultRegister. Every value is trimmed through getEditText before it is sent.
            registerUser(getEditText(ed_nc), getEditText(ed_yqm), getEditText(ed_phone)
                    , getEditText(ed_code), getEditText(ed_pwd), getEditText(ed_new_pwd));
        }
    }

    public String getEditText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /*****************************
     * 校验手机号并发送验证码
     */
    public void checkPostYzCode(final CountDownButton count_time, EditText ed_phone) {
        // If the phone is empty, no request is made, so the button's countdown is cancelled right
        // away.
        if (!VerificationUtil.validator(ed_phone)) {
            ShowToast.showToast("手机号不能为空");
            count_time.cancelCountdown();
        } else {
            sendYzm(ed_phone.getText().toString().trim(), count_time);
        }
    }

    private void sendYzm(String phone, final CountDownButton count_time) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("tel", phone);
        // The trimmed phone is sent as "tel" in a GET request. A failure shows the error text and
        // cancels the countdown.
        HttpManager.doGet(ResponseBean.class, "Login/send", map,
                new ICallBackData<ResponseBean>() {

                    public void onError(String error) {
                        ShowToast.showToast(error);
                        count_time.cancelCountdown();
                    }

                    // On success the countdown is not cancelled.
                    public void onSuccess(ResponseBean data) {

                    }
                });
    }

    /**
     * Maps the form values to request keys. The confirmation password goes under "com_password"
     * next to "password".
     */
    private void registerUser(String ed_nc, String ed_yqm, String ed_phone,
                              String ed_code, String ed_pwd, String ed_new_pwd) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("username", ed_nc);
        map.put("tel", ed_phone);
        map.put("yqm", ed_yqm);
        map.put("password", ed_pwd);
        map.put("com_password", ed_new_pwd);
        map.put("code", ed_code);
        HttpManager.doPost(ResponseBean.class, "Login/register", map, new ICallBackData<ResponseBean>() {

            @Override
            public void onSuccess(ResponseBean data) {
                // The success message is fixed, and the response body is not used.
                mPresenter.resultRegister(true, "注册成功");
            }

            @Override
            public void onError(String error) {
                mPresenter.resultRegister(false, error);
            }
        });
    }

    /**
     * Used for the automatic login after registration. On success it stores the phone, the
     * password, the returned user id and a true flag through LoginSpUtils before notifying the
     * presenter. On error only false is passed on, and the error text is dropped.
     */
    public void login(final String tel, final String pwd) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("tel", tel);
        map.put("password", pwd);
        HttpManager.doPost(LoginBean.class, "Login/login", map, new ICallBackData<LoginBean>() {


            @Override
            public void onSuccess(LoginBean data) {
                LoginSpUtils.saveUser(tel, pwd, data.getUser_id(), true);
                mPresenter.resultAutoLogin(true);
            }

            @Override
            public void onError(String error) {
                mPresenter.resultAutoLogin(false);
            }
        });
    }
}

/*
 * Checks the forgot-password form and sends the two server calls behind it: a verification-code
 * request and the password reset. setCheckPwd and setCode are entered from ForGetPwdPresenter;
 * each validates first and only then calls its private request method, which goes through
 * HttpManager. Results go back through the presenter. The reset reports via resultCheck, with a
 * loading dialog shown before the request and dismissed in both callbacks. The code request
 * reports by toast and cancels the countdown button on failure.
 */
package com.galnovik.dpmm.forgetpwd.model;

import android.widget.EditText;

import com.galnovik.dpmm.custom.countdown.CountDownButton;
import com.galnovik.dpmm.forgetpwd.presenter.ForGetPwdPresenter;
import com.galnovik.dpmm.http.HttpManager;
import com.galnovik.mvparm.base.BaseModel;
import com.galnovik.mvparm.http.ResponseBean;
import com.galnovik.mvparm.http.interf.ICallBackData;
import com.galnovik.mvparm.util.ShowToast;
import com.galnovik.mvparm.util.VerificationUtil;

import java.util.HashMap;

public class ForGetPwdModel extends BaseModel<ForGetPwdPresenter> {
    public ForGetPwdModel(ForGetPwdPresenter presenter) {
        super(presenter);
    }


    /**
     * Fields are checked in screen order, and the first one failing VerificationUtil.validator
     * ends the call with its own message, so at most one error is reported per tap.
     */
    public void setCheckPwd(EditText ed_phone, EditText ed_code, EditText ed_pwd, EditText ed_confirm) {
        boolean phoneCheck = VerificationUtil.validator(ed_phone);
        if(!phoneCheck) {
            mPresenter.resultCheck(false, "手机号不能为空");
            return ;
        }
        boolean codeCheck = VerificationUtil.validator(ed_code);
        if(!codeCheck) {
            mPresenter.resultCheck(false, "验证码不能为空");
            return ;
        }
        boolean pwdcheck = VerificationUtil.validator(ed_pwd);
        if(!pwdcheck) {
            mPresenter.resultCheck(false, "密码不能为空");
            return ;
        }
        boolean confirmPwdcheck = VerificationUtil.validator(ed_confirm);
        if(!confirmPwdcheck) {
            mPresenter.resultCheck(false, "确认密码不能为空");
            return ;
        }
        String pwd = ed_pwd.getText().toString().trim();
        String confirmPwd = ed_confirm.getText().toString().trim();
        // The match is checked on trimmed text, so a trailing space in only one of the two fields
        // still counts as equal.
        if(!pwd.equals(confirmPwd)) {
            mPresenter.resultCheck(false, "两次密码输入不一致");
            return ;
        }
        // The loading dialog opened here is closed by dissmiss in both forgetPwd callbacks,
        // whether the request succeeds or fails.
        mPresenter.showLoding();
        forgetPwd(VerificationUtil.getEditText(ed_phone), VerificationUtil.getEditText(ed_code), VerificationUtil.getEditText(ed_pwd));
    }

    public void setCode(EditText mPhoneEdit, final CountDownButton count_time) {
        boolean phoneCheck = VerificationUtil.validator(mPhoneEdit);
        if(!phoneCheck) {
             ShowToast.showToast("手机号不能为空");
             // Cancelled here because no code was requested; sendCode also cancels it when the
             // request fails.
             count_time.cancelCountdown();
             return ;
        }
         sendCode(mPhoneEdit.getText().toString().trim(), count_time);
    }

    private void forgetPwd(String phone, String code, String pwd) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tel", phone);
        params.put("password", pwd);
        // The same value is sent as password and confirmation because setCheckPwd already required
        // both fields to match.
        params.put("com_password", pwd);
        params.put("code", code);
        HttpManager.doPost(ResponseBean.class, "Login/forget", params, new ICallBackData<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean data) {
                mPresenter.dissmiss();
                mPresenter.resultCheck(true, "");
            }

            @Override
            public void onError(String msg) {
                mPresenter.dissmiss();
                mPresenter.resultCheck(false, msg);
            }
        });
    }

    private void sendCode(String phone, final CountDownButton count_time) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tel", phone);
        HttpManager.doGet(ResponseBean.class, "Login/send", params, new ICallBackData<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean data) {
                ShowToast.showToast("发送成功");
            }

            @Override
            public void onError(String msg) {
                ShowToast.showToast(msg);
                count_time.cancelCountdown();
            }
        });
    }
}

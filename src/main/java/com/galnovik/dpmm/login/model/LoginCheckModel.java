/*
 * Validates the login form, then logs in through two chained HTTP requests and reports the outcome
 * to the presenter through resultCheckLogin. The first request sends the phone and the password as
 * typed. The second runs only when the first succeeds, and it carries the user id from the first
 * response. The user is saved locally only after both succeed, and a failure at any step reports
 * false with the error message.
 */
package com.galnovik.dpmm.login.model;

import android.text.TextUtils;
import android.widget.EditText;

import com.galnovik.dpmm.http.HttpManager;
import com.galnovik.dpmm.login.presenter.LoginPresenter;
import com.galnovik.dpmm.sp.LoginSpUtils;
import com.galnovik.dpmm.util.MD5;
import com.galnovik.mvparm.base.BaseModel;
import com.galnovik.mvparm.http.ResponseModel;
import com.galnovik.mvparm.http.interf.ICallBackData;
import com.galnovik.mvparm.util.VerificationUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginCheckModel extends BaseModel<LoginPresenter> {


    public LoginCheckModel(LoginPresenter presenter) {
        super(presenter);
    }

    /**
     * Checks run in order and stop at the first failure, so an empty phone is reported even when
     * the password is also empty. Whitespace-only input counts as empty because of the trim.
     */
    public void checkLogin(EditText ed_phone, EditText et_pwd,boolean flag) {
        if(ed_phone==null|| TextUtils.isEmpty(ed_phone.getText().toString().trim())){
            mPresenter.resultCheckLogin(false,"手机号不能为空");
            return;
        }
        if(et_pwd==null|| TextUtils.isEmpty(et_pwd.getText().toString().trim())){
            mPresenter.resultCheckLogin(false,"密码不能为空");
            return;
        }
        loginBtn(VerificationUtil.getEditText(ed_phone),VerificationUtil.getEditText(et_pwd),flag);
    }

    private void loginBtn(String phone, String pwd,boolean flag) {
        Map<String,String> map = new HashMap<>();
        map.put("tel",phone);
        map.put("password",pwd);
        HttpManager.doPost(LoginBean.class, "Login/login", map, new ICallBackData<LoginBean>() {
            @Override
            public void onSuccess(LoginBean response) {
                login2Java(phone, pwd,flag,response.getUser_id());
            }
            @Override
            public void onError(String msg) {
                mPresenter.resultCheckLogin(false,msg);
            }
        });
    }

    private void login2Java(String phone, String password, boolean flag, String user_id) {
        Map<String,String> map = new HashMap<>();
        // The password is hashed once and that digest is used both as pwd and inside sign, so sign
        // is the hash of the phone followed by the password's digest string.
        String md5Pwd = MD5.md5(password);
        map.put("sign",MD5.md5(phone+md5Pwd));
        map.put("mobile",phone);
        map.put("pwd",md5Pwd);

        ICallBackData<ResponseModel> callBackData = new ICallBackData<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel response) {
                // The remember-password flag is passed as the last argument to saveUser, together
                // with the password as the user typed it.
                if(flag){
                    LoginSpUtils.saveUser(phone,password,user_id,true);
                }else{
                    LoginSpUtils.saveUser(phone,password,user_id,false);
                }
                mPresenter.resultCheckLogin(true,"");
            }

            @Override
            public void onError(String msg) {
                mPresenter.resultCheckLogin(false,msg);
            }
        };
        HttpManager.post(ResponseModel.class,"user/login",map,callBackData);
    }
}

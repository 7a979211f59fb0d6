/*
 * Forgot-password screen: it finds the phone, code and two password fields, forwards taps on the
 * submit and countdown buttons to ForGetPwdPresenter, and shows the outcome it is given back.
 * Success closes the screen with a toast, and failure toasts the message. showLoading and dismiss
 * open and close a shared progress dialog around the reset request.
 */
package com.galnovik.dpmm.forgetpwd.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.custom.countdown.CountDownButton;
import com.galnovik.dpmm.forgetpwd.presenter.ForGetPwdPresenter;
import com.galnovik.dpmm.forgetpwd.view.ForgetPwdView;
import com.galnovik.dpmm.toolbar.ToolBarActivity;
import com.galnovik.mvparm.util.ShowDialogUtils;
import com.galnovik.mvparm.util.ShowToast;
import com.galnovik.mvparm.util.mvp.CreatePresenter;
import com.galnovik.mvparm.util.mvp.PresenterVariable;

@CreatePresenter(presenter = ForGetPwdPresenter.class)
public class ForGetPwdActivity extends ToolBarActivity implements ForgetPwdView {
    private EditText ed_phone;
    private EditText ed_yzm;
    private EditText ed_pwd;
    private EditText ed_new_pwd;
    private Button btn_submit;
    private CountDownButton count_time;

    @PresenterVariable
    private ForGetPwdPresenter mForGetPwdPresenter;


    @Override
    protected void initView() {
        setToolBarTitle("忘记密码");
        ed_phone = findViewById(R.id.ed_phone);
        ed_yzm = findViewById(R.id.ed_yzm);
        ed_pwd = findViewById(R.id.ed_pwd);
        ed_new_pwd = findViewById(R.id.ed_new_pwd);
        btn_submit = findViewById(R.id.btn_submit);
        count_time = findViewById(R.id.count_time);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Both buttons route to this activity's onClick, which tells them apart by view id.
        btn_submit.setOnClickListener(this);
        count_time.setOnClickListener(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_sign_forget_password;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                mForGetPwdPresenter.setCheckPwd(ed_phone, ed_yzm, ed_pwd, ed_new_pwd);
                break;
            case R.id.count_time:
                mForGetPwdPresenter.setCode(ed_phone, count_time);
                break;
        }
    }

    @Override
    public void resultCheckPwd(boolean isSuccess, String message) {
        if(isSuccess) {
            ShowToast.showToast("密码修改成功");
            finish();
        }else {
            ShowToast.showToast(message);
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // Uses the ShowDialogUtils singleton, so dismiss below closes this dialog through the same
        // instance.
        ShowDialogUtils.getInstance().showProgressDialog(this, "请求中");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        ShowDialogUtils.getInstance().dismiss();
    }
}

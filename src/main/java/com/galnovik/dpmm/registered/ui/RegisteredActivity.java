/*
 * Sign-up screen that collects the registration fields and drives RegisterPresenter. Pressing
 * register shows a progress dialog. The results then come back through checkType, registerView and
 * resultAutoLogin, and each one dismisses the dialog when its branch ends the flow. A successful
 * registration starts an automatic login with the entered phone and password. The screen then
 * jumps to MainActivity, or to LoginActivity if that login fails. Agreement consent is held only
 * as the selected flag of tv_select_ty.
 */
package com.galnovik.dpmm.registered.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.custom.countdown.CountDownButton;
import com.galnovik.dpmm.login.ui.LoginActivity;
import com.galnovik.dpmm.main.ui.MainActivity;
import com.galnovik.dpmm.registered.presenter.RegisterPresenter;
import com.galnovik.dpmm.registered.view.RegisterView;
import com.galnovik.dpmm.toolbar.ToolBarActivity;
import com.galnovik.mvparm.util.ShowDialogUtils;
import com.galnovik.mvparm.util.ShowToast;
import com.galnovik.mvparm.util.mvp.CreatePresenter;
import com.galnovik.mvparm.util.mvp.PresenterVariable;

@CreatePresenter(presenter = RegisterPresenter.class)
public class RegisteredActivity extends ToolBarActivity implements RegisterView {


    @PresenterVariable
    private RegisterPresenter mRegisterPresenter;
    private EditText ed_nc, ed_yqm, ed_phone, ed_code, ed_pwd, ed_new_pwd;
    private Button btn_register;
    private LinearLayout lin_ty_select;
    private TextView tv_select_ty;
    private CountDownButton count_time;

    @Override
    protected void initView() {
        setToolBarTitle(getString(R.string.sign_up_title));
        tv_select_ty = findViewById(R.id.tv_select_ty);
        lin_ty_select = findViewById(R.id.lin_ty_select);
        btn_register = findViewById(R.id.btn_register);
        ed_nc = findViewById(R.id.ed_nc);
        ed_yqm = findViewById(R.id.ed_yqm);
        ed_phone = findViewById(R.id.ed_phone);
        ed_code = findViewById(R.id.ed_code);
        ed_pwd = findViewById(R.id.ed_pwd);
        ed_new_pwd = findViewById(R.id.ed_new_pwd);
        count_time = findViewById(R.id.count_time);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_register:
                // The dialog is shown before the check. checkType dismisses it only on failure,
                // because a passing check goes on into registration.
                ShowDialogUtils.getInstance().showProgressDialog(RegisteredActivity.this, "请求中");
                // tv_select_ty.isSelected() is passed as the agreement flag. If it is false, the
                // check stops with the agreement message.
                mRegisterPresenter.check(ed_nc, ed_yqm, ed_phone, ed_code, ed_pwd, ed_new_pwd, tv_select_ty.isSelected());
                break;
            case R.id.lin_ty_select:
                // Each tap on the row flips the agreement flag.
                tv_select_ty.setSelected(!tv_select_ty.isSelected());
                break;
            case R.id.count_time:
                // The phone is checked and the code request is sent. The model cancels count_time
                // if the phone is empty or the request fails.
                mRegisterPresenter.checkPostYzCode(count_time, ed_phone);
                break;
            case R.id.register_protocol:
                jump(RegisterProtocolActivity.class, false);
                break;
        }
    }

    @Override
    protected void initListener() {
        lin_ty_select.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        count_time.setOnClickListener(this);
        // The protocol link is looked up here instead of being kept in a field, since only its
        // click is needed.
        findViewById(R.id.register_protocol).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_sign_up;
    }

    @Override
    public void checkType(boolean isPass, String result) {
        // A passing check needs nothing here, because the dialog stays up until registration or
        // login finishes.
        if (!isPass) {
            ShowDialogUtils.getInstance().dismiss();
            ShowToast.showToast(result);
        }
    }

    @Override
    public void registerView(boolean isPass, String result) {
        ShowToast.showToast(result);
        if (isPass) {
            // Registration succeeded, so the dialog stays up while the automatic login runs. That
            // login uses the text as entered, without trimming.
            mRegisterPresenter.requestAutoLogin(ed_phone.getText().toString(),ed_pwd.getText().toString());
        } else {
            ShowDialogUtils.getInstance().dismiss();
        }
    }

    public void resultAutoLogin(boolean isSuccess) {
        // The dialog is dismissed in both outcomes. A failed login still leaves the account
        // registered, so the user is sent to the login screen.
        ShowDialogUtils.getInstance().dismiss();
        if(isSuccess){
            jump(MainActivity.class,true);
        }else{
            jump(LoginActivity.class,true);
        }
    }
}

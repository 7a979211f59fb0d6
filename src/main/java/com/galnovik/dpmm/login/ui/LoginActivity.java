/*
 * Login screen that reads the phone and password fields, keeps a remember-password flag and sends
 * a login request through LoginPresenter. On the result it opens the main screen or shows the
 * error. Saved credentials are filled in at start when storage reports a saved user. Two links
 * open the forgot-password and registration screens.
 */
package com.galnovik.dpmm.login.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.forgetpwd.ui.ForGetPwdActivity;
import com.galnovik.dpmm.login.presenter.LoginPresenter;
import com.galnovik.dpmm.login.view.LoginView;
import com.galnovik.dpmm.main.ui.MainActivity;
import com.galnovik.dpmm.registered.ui.RegisteredActivity;
import com.galnovik.dpmm.sp.LoginSpUtils;
import com.galnovik.dpmm.toolbar.ToolBarActivity;
import com.galnovik.mvparm.util.ShowDialogUtils;
import com.galnovik.mvparm.util.ShowToast;
import com.galnovik.mvparm.util.mvp.CreatePresenter;
import com.galnovik.mvparm.util.mvp.PresenterVariable;

@CreatePresenter(presenter = LoginPresenter.class)
public class LoginActivity extends ToolBarActivity implements LoginView {


    /**
     * Not assigned anywhere in this class; it is marked for the presenter setup named by the
     * CreatePresenter annotation.
     */
    @PresenterVariable
    private LoginPresenter mLoginPresenter;
    private EditText ed_phone;
    private TextView tv_forget_pwd;
    private TextView tv_phone_reg;
    private Button btn_login;
    private EditText et_pwd;
    private TextView tv_save_pwd;
    private LinearLayout lin_checkbox;

    @Override
    protected int getContentView() {
        return R.layout.activity_sign_in;
    }

    @Override
    protected void initView() {
        setToolBarTitle(getString(R.string.sign_in_title));

        tv_forget_pwd = findViewById(R.id.tv_forget_pwd);
        tv_phone_reg = findViewById(R.id.tv_phone_reg);
        btn_login = findViewById(R.id.btn_login);
        ed_phone = findViewById(R.id.ed_phone);
        et_pwd = findViewById(R.id.et_pwd);
        lin_checkbox = findViewById(R.id.lin_checkbox);
        tv_save_pwd = findViewById(R.id.tv_save_pwd);
        // Must come after the findViewById calls above, because initEdit writes into tv_save_pwd,
        // ed_phone and et_pwd.
        initEdit();
    }

    private void initEdit() {
        if(LoginSpUtils.judgeSaveUser()){
            // The selected state of tv_save_pwd serves as the remember-password checkbox.
            // takeOutUser returns the phone at index 0 and the password at index 1.
            tv_save_pwd.setSelected(true);
            String[] strings = LoginSpUtils.takeOutUser();
            ed_phone.setText(strings[0]);
            et_pwd.setText(strings[1]);
        }else{
            tv_save_pwd.setSelected(false);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        tv_forget_pwd.setOnClickListener(this);
        tv_phone_reg.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        lin_checkbox.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.lin_checkbox:
                // Tapping the whole row flips the checkbox, and its current state is what the
                // login click sends.
                tv_save_pwd.setSelected(!tv_save_pwd.isSelected());
                break;
            case R.id.tv_forget_pwd:
                jump(ForGetPwdActivity.class);
                break;
            case R.id.tv_phone_reg:
                jump(RegisteredActivity.class);
                break;
            case R.id.btn_login:
                // The dialog is shown before the request and dismissed in resultCheckLogin on both
                // success and failure. For an empty field the model answers at once, so the dialog
                // closes immediately.
                ShowDialogUtils.getInstance().showProgressDialog(this, "请求中");
                mLoginPresenter.checkLogin(ed_phone,et_pwd,tv_save_pwd.isSelected());
                break;
        }
    }

    @Override
    public void resultCheckLogin(boolean result, String msg) {
        ShowDialogUtils.getInstance().dismiss();
        if(result){
            ShowToast.showToast("登录成功");
            jump(MainActivity.class,true);
        }else{
            ShowToast.showToast(msg);
        }
    }
}

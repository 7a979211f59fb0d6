/*
 * Entry screen that lets the user pick login or registration and opens the matching activity. It
 * inflates activity_splash and looks up two rows in initView. initListener then makes this
 * activity their click handler. onClick routes by view id to LoginActivity or RegisteredActivity
 * through the base class jump helpers. The presenter field is filled through the annotations, but
 * no method here calls it.
 */
package com.galnovik.dpmm.LoginReg.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.galnovik.dpmm.LoginReg.presenter.LoginOrRegPresenter;
import com.galnovik.dpmm.LoginReg.view.LoginOrRegView;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.login.ui.LoginActivity;
import com.galnovik.dpmm.registered.ui.RegisteredActivity;
import com.galnovik.mvparm.base.BaseMvpActivity;
import com.galnovik.mvparm.util.mvp.CreatePresenter;
import com.galnovik.mvparm.util.mvp.PresenterVariable;

@CreatePresenter(presenter = LoginOrRegPresenter.class)
public class LoginOrRegActivity extends BaseMvpActivity implements LoginOrRegView, View.OnClickListener{

    @PresenterVariable
    private LoginOrRegPresenter mLoginPresenter;
    /**
     * Both rows stay null until initView runs, so initListener depends on initView having already
     * run.
     */
    private LinearLayout lin_reg,lin_login;

    @Override
    public void showLoading() {
        //因为未继承BackActivity和ToolBarActivity，所以此处无动态绑定方法
    }

    @Override
    public void dismiss() {
        //因为未继承BackActivity和ToolBarActivity，所以此处无动态绑定方法
    }

    @Override
    protected int getContentView() {
        // The screen reuses the activity_splash layout, so that layout must contain lin_reg and
        // lin_login.
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        lin_reg = findViewById(R.id.lin_reg);
        lin_login= findViewById(R.id.lin_login);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        lin_reg.setOnClickListener(this);
        lin_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two registered row ids are matched; any other id falls through and does
        // nothing.
        switch (v.getId()){
            case R.id.lin_login:
                // Login uses the two-argument jump with false, while registration uses the
                // one-argument overload, so the two calls can differ in what jump does with the
                // extra argument.
                jump(LoginActivity.class,false);
                break;
            case R.id.lin_reg:
                jump(RegisteredActivity.class);
                break;
        }
    }
}

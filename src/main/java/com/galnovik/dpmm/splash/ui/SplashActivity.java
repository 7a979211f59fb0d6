/*
 * Entry screen that decides where the app starts. A launcher tap that reaches it while the task
 * already has other activities only closes it. Otherwise, if a password is remembered, it logs in
 * again with the stored credentials: on success it opens the main screen, and on failure it clears
 * the stored login and opens the login or register screen. Without a remembered password it opens
 * that screen straight away.
 */
package com.galnovik.dpmm.splash.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.galnovik.dpmm.LoginReg.ui.LoginOrRegActivity;
import com.galnovik.dpmm.http.HttpManager;
import com.galnovik.dpmm.login.model.LoginBean;
import com.galnovik.dpmm.main.ui.MainActivity;
import com.galnovik.dpmm.sp.LoginSpUtils;
import com.galnovik.mvparm.http.interf.ICallBackData;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 如果不是根Activity，表示在Launcher中，点击APP图标的操作是多次开启新的Activity
        if (!isTaskRoot()) {
            // 获取该Activity的intent
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction(); // 获取该intent的action
                // 如果intent是通过Launcher指定的，那么关闭该Activity
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        // judgeSaveUser checks only the password, but saveUser always writes the name and password
        // together, so both are present here.
        if(LoginSpUtils.judgeSaveUser()){
            String[] loginList = LoginSpUtils.takeOutUser();
            // The activity has no layout of its own and stays open until one of the login
            // callbacks finishes it.
            login(loginList[0], loginList[1]);
        }else{
            Intent intent = new Intent(SplashActivity.this, LoginOrRegActivity.class);
            startActivity(intent);
            finish();
        }
        // This still runs after finish() in the else branch, because finish only schedules the
        // close.
        hideBottomUIMenu();
    }

    /**
     * 隐藏虚拟导航栏
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            // With immersive sticky, a swipe shows the navigation bar briefly and it hides again
            // by itself, instead of staying visible.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    ;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }



    /**
     * Sends the stored phone number and password to the login endpoint. Both callbacks start the
     * next screen and finish this one, so the splash never remains underneath it.
     */
    private void login(String userName, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("tel", userName);
        params.put("password", password);
        HttpManager.doPost(LoginBean.class, "Login/login", params, new ICallBackData<LoginBean>() {
            @Override
            public void onSuccess(LoginBean data) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onError(String msg) {
                // Passing isBK false blanks the stored name and password, so the next launch does
                // not retry a login that has already failed.
                LoginSpUtils.saveUser(null, null, null,false);
                SplashActivity.this.startActivity(new Intent(SplashActivity.this,LoginOrRegActivity.class));
                finish();
            }
        });
    }
}

/*
 * Runs a short countdown for the splash presenter and calls back into it when the time is up.
 */
package com.galnovik.dpmm.splash.model;

import android.os.CountDownTimer;

import com.galnovik.dpmm.splash.presenter.SplashPresenter;
import com.galnovik.mvparm.base.BaseModel;

public class CountdownModel extends BaseModel<SplashPresenter> {

    public CountdownModel(SplashPresenter presenter) {
        super(presenter);
    }

    public void spStart(){
        // 1000 ms in total with 500 ms ticks; the ticks do nothing, so only onFinish matters, and
        // it calls endSp on the presenter.
        new CountDownTimer(1000,500){
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                mPresenter.endSp();
            }
        }.start();
    }
}

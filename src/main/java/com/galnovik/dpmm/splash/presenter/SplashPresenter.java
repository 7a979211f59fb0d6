/*
 * Starts the splash countdown through CountdownModel and asks the bound view to dismiss when the
 * countdown ends.
 */
package com.galnovik.dpmm.splash.presenter;

import com.galnovik.dpmm.splash.model.CountdownModel;
import com.galnovik.dpmm.splash.view.SplashView;
import com.galnovik.mvparm.base.BasePresenter;

public class SplashPresenter extends BasePresenter<SplashView> {
    private CountdownModel countdownModel;

    @Override
    public void ModelBinding() {
        countdownModel = new CountdownModel(this);
    }

    /**
     * ModelBinding must have created countdownModel before this is called.
     */
    public void startSp(){
        countdownModel.spStart();
    }

    public void endSp(){
        // The view may already be gone when the timer fires, so the dismiss call is skipped in
        // that case.
        if (mView!=null){
            mView.dismiss();
        }
    }
}

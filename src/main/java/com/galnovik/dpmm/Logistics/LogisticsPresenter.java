/*
 * Connects LogisticsActivity to LogisticsModel. ModelBinding must run before requestLogistics, or
 * model is still null. Results coming back from the model are forwarded only while mView is
 * non-null; otherwise they are dropped, and nothing closes the activity's progress dialog.
 */
package com.galnovik.dpmm.Logistics;

import com.galnovik.mvparm.base.BasePresenter;

public class LogisticsPresenter extends BasePresenter<LogisticsActivity> {

    private LogisticsModel model;

    @Override
    public void ModelBinding() {
        model = new LogisticsModel(this);
    }

    public void requestLogistics(String orderNumber){
        model.requestLogistics(orderNumber);
    }


    public void resultLogistics(LogisticsBean result) {
        if(mView != null){
            mView.resultLogistics(result);
        }
    }

    public void resultFailed() {
        if(mView != null){
            mView.resultFailed();
        }
    }
}

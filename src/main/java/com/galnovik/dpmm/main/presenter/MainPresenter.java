/*
 * Presenter for the main screen, typed to MainView; its ModelBinding override does nothing.
 */
package com.galnovik.dpmm.main.presenter;

import com.galnovik.dpmm.main.view.MainView;
import com.galnovik.mvparm.base.BasePresenter;

public class MainPresenter extends BasePresenter<MainView> {
    @Override
    public void ModelBinding() {

    }
}

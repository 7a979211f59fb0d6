/*
 * Model for the main screen; it only passes its presenter to BaseModel and adds no data logic.
 */
package com.galnovik.dpmm.main.model;

import com.galnovik.dpmm.main.presenter.MainPresenter;
import com.galnovik.mvparm.base.BaseModel;

public class MainModel extends BaseModel<MainPresenter> {
    public MainModel(MainPresenter presenter) {
        super(presenter);
    }
}

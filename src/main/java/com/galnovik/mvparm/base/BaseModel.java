package com.galnovik.mvparm.base;

/**
 * Base of the models: each reports to its presenter.
 */
public class BaseModel<P> {
    protected P mPresenter;

    public BaseModel(P presenter) {
        mPresenter = presenter;
    }
}

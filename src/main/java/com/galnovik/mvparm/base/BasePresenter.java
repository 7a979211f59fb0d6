package com.galnovik.mvparm.base;

import android.content.Context;

/**
 * Base of the presenters: holds the attached view (null once detached) and its Context.
 */
public abstract class BasePresenter<V> {
    protected V mView;
    protected Context mContext;

    public void attachView(V view, Context context) {
        mView = view;
        mContext = context;
    }

    public void detachView() {
        mView = null;
    }

    public abstract void ModelBinding();
}

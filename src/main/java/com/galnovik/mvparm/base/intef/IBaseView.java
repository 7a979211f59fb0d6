package com.galnovik.mvparm.base.intef;

/**
 * What every presenter may ask of its view.
 */
public interface IBaseView {
    void showLoading();

    void dismiss();

    void loadEmpty(int type, String msg);
}

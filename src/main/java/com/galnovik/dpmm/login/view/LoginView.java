/*
 * Lets the presenter report login success or an error message to the screen.
 */
package com.galnovik.dpmm.login.view;

import com.galnovik.mvparm.base.intef.IBaseView;

public interface LoginView extends IBaseView {
    void resultCheckLogin(boolean result,String msg);
}

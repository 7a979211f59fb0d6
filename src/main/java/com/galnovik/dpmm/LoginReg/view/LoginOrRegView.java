/*
 * Marker interface for the login-or-register screen that adds no methods to IBaseView.
 */
package com.galnovik.dpmm.LoginReg.view;

import com.galnovik.mvparm.base.intef.IBaseView;

public interface LoginOrRegView extends IBaseView {
}

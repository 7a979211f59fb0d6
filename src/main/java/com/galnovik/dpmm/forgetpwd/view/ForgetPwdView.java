/*
 * Result callback the presenter uses to report whether the password reset succeeded, with a
 * message.
 */
package com.galnovik.dpmm.forgetpwd.view;

import com.galnovik.mvparm.base.intef.IBaseView;

public interface ForgetPwdView extends IBaseView {
    void resultCheckPwd(boolean isSuccess, String message);
}

/*
 * Callbacks for the sign-up screen: field check results and registration outcome.
 */
package com.galnovik.dpmm.registered.view;

import com.galnovik.mvparm.base.intef.IBaseView;

public interface RegisterView extends IBaseView {

    void checkType(boolean isPass, String result);

    void registerView(boolean isPass, String result);
}

/*
 * Empty splash view contract that adds nothing to the base view interface.
 */
package com.galnovik.dpmm.splash.view;

import com.galnovik.mvparm.base.intef.IBaseView;

public interface SplashView extends IBaseView {
}

package com.galnovik.dpmm.main.view;

import com.galnovik.mvparm.base.intef.IBaseView;

public interface MainView extends IBaseView {
}

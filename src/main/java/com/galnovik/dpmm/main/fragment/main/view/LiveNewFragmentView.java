/*
 * View contract through which a loaded live-news bean is handed to the implementing screen.
 */
package com.galnovik.dpmm.main.fragment.main.view;

import com.galnovik.dpmm.main.fragment.main.model.LiveNewBean;
import com.galnovik.mvparm.base.intef.IBaseView;

public interface LiveNewFragmentView extends IBaseView
{
    void resultData(LiveNewBean liveNewBean);
}

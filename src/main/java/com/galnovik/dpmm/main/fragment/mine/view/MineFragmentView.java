package com.galnovik.dpmm.main.fragment.mine.view;

import com.galnovik.mvparm.base.intef.IBaseView;

/**
 * Declares no methods of its own beyond IBaseView.
 */
public interface MineFragmentView extends IBaseView {
}

/*
 * View contract for the brand list screen; resultData receives the brand rows to display.
 */
package com.galnovik.dpmm.main.fragment.brand.view;

import com.galnovik.dpmm.main.fragment.brand.model.BrandSearchBean;
import com.galnovik.mvparm.base.intef.IBaseView;

import java.util.List;

public interface BrandFragmentView extends IBaseView{

    void resultData(List<BrandSearchBean> list);
}

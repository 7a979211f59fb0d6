/*
 * Marker view interface for the search screen; it adds nothing to IBaseView.
 */
package com.galnovik.dpmm.search.view;

import com.galnovik.mvparm.base.intef.IBaseView;

public interface SearchView  extends IBaseView{

}

/*
 * View contract through which a presenter reports whether adding goods to the cart succeeded.
 */
package com.galnovik.dpmm.main.fragment.brand.details.view;

import com.galnovik.mvparm.base.intef.IBaseView;

public interface BrandGoodsFrView extends IBaseView{

    void resultAddCart(boolean isSuccess);
}

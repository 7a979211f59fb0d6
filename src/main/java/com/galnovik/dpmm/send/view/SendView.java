/*
 * Declares the one callback through which the send screen's view receives a loaded
 * RelayGoodsImgsBean result.
 */
package com.galnovik.dpmm.send.view;

import com.galnovik.dpmm.send.model.RelayGoodsImgsBean;
import com.galnovik.mvparm.base.intef.IBaseView;

public interface SendView extends IBaseView{
   void resultData(RelayGoodsImgsBean data);
}

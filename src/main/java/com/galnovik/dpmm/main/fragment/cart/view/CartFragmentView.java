/*
 * Callbacks through which the cart screen receives results: the cart list, the total of selected
 * goods, whether all goods are selected, the outcome of deleting selected goods, a submit check
 * with its code and goods, and whether a remark was saved.
 */
package com.galnovik.dpmm.main.fragment.cart.view;

import com.galnovik.dpmm.main.fragment.cart.model.ShopCartBean;
import com.galnovik.mvparm.base.intef.IBaseView;

import java.util.List;

public interface CartFragmentView extends IBaseView {
    void resultCartlistBean(List<ShopCartBean.CartInfoBean> resultList);
    //反馈计算出来的总价
    void resultTotleSelectedPrice(float totlePrice);

    //反馈是否全选
    void resultcheckIsAllSelected(boolean isAllSelected);

    //反馈数据删除情况
    void resultdeleteAllSeletedData(boolean isDeletledd);
    public void resultWhetherSubmitGoods(int code,List<ShopCartBean.CartInfoBean> submitDataList);
    public void resubmitRemarkSuccess(boolean isRemarkSuccess);
}

/*
 * Relays cart requests from the view to a CartFragmentModel and relays results back to the
 * attached view. Each request method only calls the model. Each result method passes its argument
 * to mView and does nothing when mView is null, so a result that arrives after the view is gone is
 * dropped.
 */
package com.galnovik.dpmm.main.fragment.cart.presenter;

import com.galnovik.dpmm.main.fragment.cart.model.CartFragmentModel;
import com.galnovik.dpmm.main.fragment.cart.model.ShopCartBean;
import com.galnovik.dpmm.main.fragment.cart.view.CartFragmentView;
import com.galnovik.mvparm.base.BasePresenter;

import java.util.List;

public class CartFragmentPresenter extends BasePresenter<CartFragmentView> {

    /**
     * Created in ModelBinding and handed this presenter; every request method dereferences it, so
     * ModelBinding must run before any request is made.
     */
    private CartFragmentModel cartFragmentModel;

    @Override
    public void ModelBinding() {
        cartFragmentModel = new CartFragmentModel(this);
    }

    public void getCartlistBean(){
        cartFragmentModel.getCartlistBean();
    }

    /**
     * Passes the loaded cart list straight to the view; the null check on mView is the same guard
     * every result method below uses.
     */
    public void resultCartlistBean(List<ShopCartBean.CartInfoBean> cartInfoBeans) {
        if (mView != null) {
            mView.resultCartlistBean(cartInfoBeans);
        }
    }

    public void getTotleSelectedPrice(List<ShopCartBean.CartInfoBean> cartInfoBeans) {
        cartFragmentModel.getTotleSelectedPrice(cartInfoBeans);
    }
    public void resultTotleSelectedPrice(float allPrice) {
        if (mView != null) {
            mView.resultTotleSelectedPrice(allPrice);
        }
    }

    public void checkIsAllSelected(List<ShopCartBean.CartInfoBean> cartInfoBeans) {
        cartFragmentModel.checkIsAllSelected(cartInfoBeans);
    }
    public void resultcheckIsAllSelected(boolean isAllSelected) {
        if (mView != null) {
            mView.resultcheckIsAllSelected(isAllSelected);
        }
    }

    public void deleteAllSeletedData(List<ShopCartBean.CartInfoBean> cartInfoBeans) {
        cartFragmentModel.deleteAllSeletedData(cartInfoBeans);
    }
    public void resultdeleteAllSeletedData( boolean isSuccess) {
        if (mView != null) {
            mView.resultdeleteAllSeletedData(isSuccess);
        }
    }

    /**
     * 检查是否可以提交商品
     */
    public void checkWhetherSubmitGoods(List<ShopCartBean.CartInfoBean> cartInfoBeans){
        cartFragmentModel.checkWhetherSubmitGoods(cartInfoBeans);
    }
    /**
     * Forwards the status code unchanged; the view reads 1 as nothing selected, and 0 or 2 as
     * ready for checkout with the given items.
     */
    public void resultWhetherSubmitGoods(int status,List<ShopCartBean.CartInfoBean> cartInfoBeans) {
        if (mView != null) {
            mView.resultWhetherSubmitGoods(status,cartInfoBeans);
        }
    }

    public void submitRemarks(int cartId, String remarks) {
        cartFragmentModel.submitRemarks(cartId,remarks);
    }
    public void resubmitRemarkSuccess(boolean isSuccess) {
        if (mView != null) {
            mView.resubmitRemarkSuccess(isSuccess);
        }
    }

    /**
     * Asks the view to end its loading state without delivering any data.
     */
    public void dismiss(){
        if (mView!=null){
            mView.dismiss();
        }
    }


}

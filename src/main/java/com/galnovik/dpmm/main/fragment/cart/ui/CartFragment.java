/*
 * Shows the shopping cart in a pull-to-refresh list and drives it through CartFragmentPresenter. A
 * load starts when the fragment becomes visible, on a pull, after a delete or remark update
 * succeeds, and on return from the order page; the loaded list goes to the adapter and then
 * triggers the price and select-all requests. The edit button's selected state is the mode flag:
 * in edit mode the bottom bar shows delete instead of price and checkout, and price updates are
 * skipped. Checkout groups the items by shop, then either opens SeparatePayDialog or launches
 * PlaceOrderActivity directly.
 */
package com.galnovik.dpmm.main.fragment.cart.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.main.fragment.cart.model.CartFragmentadapter;
import com.galnovik.dpmm.main.fragment.cart.model.ShopCartBean;
import com.galnovik.dpmm.main.fragment.cart.presenter.CartFragmentPresenter;
import com.galnovik.dpmm.main.fragment.cart.view.CartFragmentView;
import com.galnovik.dpmm.main.fragment.cart.view.HasNoRemarksGoodsDialog;
import com.galnovik.dpmm.main.fragment.cart.view.RemarksDialog;
import com.galnovik.dpmm.main.fragment.cart.view.swiprecivicer.SwipeMenuRecyclerView;
import com.galnovik.dpmm.placeorder.ui.PlaceOrderActivity;
import com.galnovik.dpmm.placeorder.ui.SeparatePayDialog;
import com.galnovik.dpmm.util.NotchUtil;
import com.galnovik.mvparm.base.BaseMvpFragment;
import com.galnovik.mvparm.util.ShowToast;
import com.galnovik.mvparm.util.mvp.CreatePresenter;
import com.galnovik.mvparm.util.mvp.PresenterVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@CreatePresenter(presenter = CartFragmentPresenter.class)
public class CartFragment extends BaseMvpFragment implements CartFragmentView, CartFragmentadapter.CatListAdapterListener {
    /**
     * Not assigned anywhere in this class; every presenter call below depends on it being set
     * before views or listeners fire.
     */
    @PresenterVariable
    private CartFragmentPresenter cartFragmentPresenter;
    /**
     * Built on the first checkout that spans several shops and reused after that; its buy-click
     * listener is attached once, at creation.
     */
    private SeparatePayDialog separatePayDialog;
    /**
     * 缺没有备注
     */
    private HasNoRemarksGoodsDialog hasNoRemarksGoodsDialog;

    /**
     * Attaches an empty arguments Bundle; nothing in this class reads arguments.
     */
    public static CartFragment newInstance() {
        Bundle args = new Bundle();
        CartFragment fragment = new CartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private SwipeRefreshLayout srl_fr_cart;

    private TextView mTv_fr_cart_edit, mTv_fr_cart_selecterall_title,mTv_fr_cart_allprice, mTv_fr_cart_allprice_title;
    private ImageView mCb_fr_cart_selecterall;
    private Button mBtn_fr_cart_gotobuy, mBtn_fr_cart_delete;

    private CartFragmentadapter cartFragmentadapter;

    @Override
    protected void initView() {
        BarUtils.setStatusBarLightMode(getActivity(),true);
        srl_fr_cart = findView(R.id.srl_fr_cart);
        SwipeMenuRecyclerView mRcv_fr_cart = findView(R.id.rcv_fr_cart);
        mRcv_fr_cart.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        cartFragmentadapter = new CartFragmentadapter(getContext());
        cartFragmentadapter.bindToRecyclerView(mRcv_fr_cart);

        mTv_fr_cart_edit = findView(R.id.tv_fr_cart_edit);
        mCb_fr_cart_selecterall = findView(R.id.cb_fr_cart_selecterall);

        mTv_fr_cart_allprice_title = findView(R.id.tv_fr_cart_allprice_title);
        mTv_fr_cart_allprice = findView(R.id.tv_fr_cart_allprice);

        mTv_fr_cart_selecterall_title = findView(R.id.tv_fr_cart_selecterall_title);

        mBtn_fr_cart_gotobuy = findView(R.id.btn_fr_cart_gotobuy);
        mBtn_fr_cart_delete = findView(R.id.btn_fr_cart_delete);

        // Title bar height is 40dp in pixels plus the status bar height, and that status bar
        // height also becomes top padding; e.g. at 3x density 40dp is 120px, so with a 72px status
        // bar the bar is 192px tall with 72px padding.
        float titleHigh = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        RelativeLayout rl_fr_cart_title = findView(R.id.rl_fr_cart_title);
        // The cast requires the title bar's parent to be a RelativeLayout; the height is changed
        // on the existing params object.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_fr_cart_title.getLayoutParams();
        layoutParams.height = (int) (titleHigh + NotchUtil.getStatusBarHeight(getActivity()));
        rl_fr_cart_title.setPadding(0, NotchUtil.getStatusBarHeight(getActivity()), 0, 0);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        srl_fr_cart.setOnRefreshListener(onRefreshListener);
        mTv_fr_cart_edit.setOnClickListener(onClickListener);
        mBtn_fr_cart_gotobuy.setOnClickListener(onClickListener);
        mBtn_fr_cart_delete.setOnClickListener(onClickListener);
        mCb_fr_cart_selecterall.setOnClickListener(onClickListener);

        // The fragment itself receives selection and delete callbacks from the adapter; remark
        // edits go through a separate listener.
        cartFragmentadapter.setCatListAdapterListener(this);
        cartFragmentadapter.setOnRemarksDialogCompleteListener(onRemarksDialogCompleteListener);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Loads only when becoming visible, so returning to this fragment reloads the cart; hiding
        // does nothing.
        if (!hidden) {
            getData();
        }
    }

    private void getData() {
        // A pull gesture has already turned the spinner on, so it is only switched on here for
        // loads started in code.
        if (!srl_fr_cart.isRefreshing()) {
            srl_fr_cart.setRefreshing(true);
        }
        cartFragmentPresenter.getCartlistBean();
    }

    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getData();
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.fragment_cart;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismiss() {
        // Stops the spinner without touching list data.
        srl_fr_cart.setRefreshing(false);
    }

    @Override
    public void resultCartlistBean(List<ShopCartBean.CartInfoBean> cartInfoBeans) {
        if (srl_fr_cart.isRefreshing()) {
            srl_fr_cart.setRefreshing(false);
        }
        // Adapter data is replaced first, then price and select-all are requested for the same
        // list, so the bottom bar matches what is shown.
        cartFragmentadapter.setCartData(cartInfoBeans);
        cartFragmentPresenter.getTotleSelectedPrice(cartInfoBeans);
        cartFragmentPresenter.checkIsAllSelected(cartInfoBeans);
    }

    @Override
    public void resultTotleSelectedPrice(float allPrice) {
        // The float is inserted through the price string resource with String.valueOf, so 12.5
        // shows as 12.5 and 10 shows as 10.0.
        mTv_fr_cart_allprice.setText(String.format(getResources().getString(R.string.price), String.valueOf(allPrice)));
    }

    @Override
    public void resultcheckIsAllSelected(boolean isAllSelected) {
        // The icon's selected state doubles as the select-all flag that the select-all click
        // handler inverts.
        mCb_fr_cart_selecterall.setSelected(isAllSelected);
    }

    @Override
    public void resultdeleteAllSeletedData(boolean isSuccess) {
        // After a successful delete the list reloads and adapter selection is cleared; on failure
        // nothing changes.
        if (isSuccess) {
            getData();
            cartFragmentadapter.setAllSelected(false);
        }
    }

    @Override
    public void resultWhetherSubmitGoods(int status, List<ShopCartBean.CartInfoBean> cartInfoBeans) {
        // Status 1 only shows a toast asking the user to pick items; 0 and 2 both proceed to
        // checkout.
        switch (status) {
            case 1:
                //未选中任何商品
                ShowToast.showToast("请选择您要结算的商品");
                break;
            case 0:
            case 2://去结算
                    //按门店分组，多个门店时分开结算
                    Map<Integer, List<ShopCartBean.CartInfoBean>> allPlaceOrderData = new HashMap<>();
                    // Each item is appended to the list for its shop id; e.g. items a and b from
                    // shop 3 and item c from shop 5 give {3: [a, b], 5: [c]}.
                    for (ShopCartBean.CartInfoBean cartInfoBean : cartInfoBeans) {
                        List<ShopCartBean.CartInfoBean> shopCartInfoBeans = allPlaceOrderData.get(cartInfoBean.getShopId());
                        if (shopCartInfoBeans == null) {
                            shopCartInfoBeans = new ArrayList<>();
                        }
                        shopCartInfoBeans.add(cartInfoBean);
                        allPlaceOrderData.put(cartInfoBean.getShopId(), shopCartInfoBeans);
                    }
                    // With more than one shop the dialog lets the user pay per shop; with one
                    // shop, or an empty list, the whole list goes to the order page.
                    if (allPlaceOrderData.size() > 1) {
                        if (separatePayDialog == null) {
                            separatePayDialog = new SeparatePayDialog(getActivity());
                            separatePayDialog.setSeparatePayGoToBuyClick(separatePayGoToBuyClick);
                        }
                        separatePayDialog.showByData(allPlaceOrderData);
                    } else {
                        Bundle bundle = new Bundle();
                        // Copied into an ArrayList for putParcelableArrayList; 8848 is the request
                        // code onActivityResult matches to reload the cart.
                        bundle.putParcelableArrayList("allPlaceOrderData", new ArrayList<>(cartInfoBeans));
                        jump(PlaceOrderActivity.class, bundle, false, 8848);
                    }
                break;
        }
    }

    @Override
    public void onSelectedChangedListener(List<ShopCartBean.CartInfoBean> cartInfoBeans) {
        // Select-all state is rechecked on every change, but the total is only recomputed outside
        // edit mode, where the price is shown.
        cartFragmentPresenter.checkIsAllSelected(cartInfoBeans);
        if (!mTv_fr_cart_edit.isSelected()) {
            cartFragmentPresenter.getTotleSelectedPrice(cartInfoBeans);
        }
    }

    @Override
    public void onDeleteListener(ShopCartBean.CartInfoBean cartInfoBean) {
        // Swipe delete acts only outside edit mode; the item is marked selected and sent alone
        // through the same delete request the delete button uses.
        if (!mTv_fr_cart_edit.isSelected()) {
            List<ShopCartBean.CartInfoBean> list = new ArrayList<>();
            cartInfoBean.setSelect(true);
            list.add(cartInfoBean);
            cartFragmentPresenter.deleteAllSeletedData(list);
        }
    }

    @Override
    public void resubmitRemarkSuccess(boolean isSuccess) {
        // A saved remark reloads the cart so the list shows it; on failure nothing changes.
        if (isSuccess) {
            getData();
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.cb_fr_cart_selecterall:
                    //是否全选
                    cartFragmentadapter.setAllSelected(!mCb_fr_cart_selecterall.isSelected());
                    break;
                case R.id.tv_fr_cart_edit:
                    //编辑
                    mTv_fr_cart_edit.setSelected(!mTv_fr_cart_edit.isSelected());
                    mTv_fr_cart_edit.setText(mTv_fr_cart_edit.isSelected() ? "完成" : "编辑");
                    //编辑模式
                    mTv_fr_cart_allprice_title.setVisibility(mTv_fr_cart_edit.isSelected() ? View.INVISIBLE : View.VISIBLE);
                    mTv_fr_cart_allprice.setVisibility(mTv_fr_cart_edit.isSelected() ? View.INVISIBLE : View.VISIBLE);
                    mBtn_fr_cart_gotobuy.setVisibility(mTv_fr_cart_edit.isSelected() ? View.INVISIBLE : View.VISIBLE);
                    mTv_fr_cart_selecterall_title.setVisibility(mTv_fr_cart_edit.isSelected() ? View.VISIBLE : View.INVISIBLE);
                    mBtn_fr_cart_delete.setVisibility(mTv_fr_cart_edit.isSelected() ? View.VISIBLE : View.INVISIBLE);
                    //切换编辑状态时全部取消选中
                    cartFragmentadapter.setAllSelected(false);
                    break;
                case R.id.btn_fr_cart_gotobuy:
                    //跳转结算
                    cartFragmentPresenter.checkWhetherSubmitGoods(cartFragmentadapter.getDatas());
                    break;
                case R.id.btn_fr_cart_delete:
                    //删除
                    cartFragmentPresenter.deleteAllSeletedData(cartFragmentadapter.getDatas());
                    break;
            }
        }
    };

    RemarksDialog.OnRemarksDialogCompleteListener onRemarksDialogCompleteListener = new RemarksDialog.OnRemarksDialogCompleteListener() {
        @Override
        public void onCompleteListener(int cartId, String remarks) {
            // The outcome comes back through resubmitRemarkSuccess, which reloads on success.
            cartFragmentPresenter.submitRemarks(cartId, remarks);
        }
    };

    SeparatePayDialog.SeparatePayGoToBuyClick separatePayGoToBuyClick = new SeparatePayDialog.SeparatePayGoToBuyClick() {
        @Override
        public void onSeparatePayGoToBuyClicListener(List<ShopCartBean.CartInfoBean> planOrderlbeans) {
            // Launches the order page for the one shop group picked in the dialog, with the same
            // key and request code as single-shop checkout, so returning also reloads.
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("allPlaceOrderData", new ArrayList<>(planOrderlbeans));
            jump(PlaceOrderActivity.class, bundle, false, 8848);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads for any result code, including when the order page is left without ordering.
        if (requestCode == 8848) {
            //从下单页返回，刷新购物车数据
            getData();
        }
    }
}

/*
 * Shows a shopping cart as a list of product rows grouped under shop headers, and keeps each row
 * bean's selection and quantity in step with clicks. convert binds each row and stores its adapter
 * position as the tag of every clickable view, and the shared listeners read that tag back to
 * index datas. Selection, quantity and select-all changes update the beans in place, redraw every
 * row and pass the whole list to the registered CatListAdapterListener. Deletions are only handed
 * to that listener. setCartData has to be called before any method that reads the list.
 */
package com.galnovik.dpmm.main.fragment.cart.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.http.HttpManager;
import com.galnovik.dpmm.main.fragment.cart.view.AddAndSubtractSignView;
import com.galnovik.dpmm.main.fragment.cart.view.RemarksDialog;
import com.galnovik.dpmm.main.fragment.cart.view.swiprecivicer.SwipeItemLayout;
import com.galnovik.mvparm.http.ResponseBean;
import com.galnovik.mvparm.http.interf.ICallBackData;
import com.galnovik.mvparm.util.GlideUtils;
import com.galnovik.mvparm.util.ShowToast;
import com.galnovik.mvparm.util.VerificationUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartFragmentadapter extends BaseQuickAdapter<ShopCartBean.CartInfoBean, BaseViewHolder> {

    private final Context context;
    private CatListAdapterListener catListAdapterListener;
    /**
     * The list passed to setCartData, which is also given to the base adapter. It is null until
     * that call, so the click handlers and setAllSelected depend on it having happened.
     */
    private List<ShopCartBean.CartInfoBean> datas;
    /**
     * A single dialog built with the adapter and reused for the remarks of every row.
     */
    private final RemarksDialog remarksDialog;
    /**
     * 选中的点击事件
     */
    private View.OnClickListener onSelectedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //商品选中状态的改变
            int position = (Integer) v.getTag();
            // The tag holds the position stored by convert, so it indexes datas directly.
            // v.isSelected() is the state drawn at bind time, and the new state is its inverse.
            ShopCartBean.CartInfoBean cartInfoBean = datas.get(position);
            if (v.getId() == R.id.iv_item_shopcart_shopselect) {//商家选中状态
                // A shop tick sets both flags on every row with the same shop id, wherever that
                // row sits in the list.
                for (ShopCartBean.CartInfoBean cartInfo : datas) {
                    if (cartInfo.getShopId() == cartInfoBean.getShopId()) {
                        cartInfo.setShopSelect(!v.isSelected());
                        cartInfo.setSelect(!v.isSelected());
                    }
                }
            } else {
                cartInfoBean.setSelect(!v.isSelected());
                //这种情况  要判断一下原商家是否需要选中
                boolean find = false;
                // The shop stays ticked only when none of its rows is unticked. With three rows of
                // one shop and two ticked, ticking the third leaves find false and marks the shop
                // on all three; unticking any row sets find true and clears the shop on all of
                // them.
                for (ShopCartBean.CartInfoBean cartInfo : datas) {
                    if (cartInfo.getShopId() == cartInfoBean.getShopId() && !cartInfo.isSelect()) {
                        find = true;
                        break;
                    }
                }
                for (ShopCartBean.CartInfoBean cartInfo : datas) {
                    if (cartInfo.getShopId() == cartInfoBean.getShopId()) {
                        cartInfo.setShopSelect(!find);
                    }
                }
            }
            // Redraws every row, because a change can reach several rows as well as the shop
            // header drawn on another row.
            notifyDataSetChanged();
            if (catListAdapterListener != null) {
                catListAdapterListener.onSelectedChangedListener(datas);
            }
        }
    };
    /**
     * Runs when a row's quantity control changes; count is the new quantity that the view reports.
     */
    private AddAndSubtractSignView.AddMinusClickListener addMinusClickListener = new AddAndSubtractSignView.AddMinusClickListener() {
        @Override
        public void onAddMinusClick(AddAndSubtractSignView view, int count) {
            //加减的变动
            int position = (Integer) view.getTag();
            ShopCartBean.CartInfoBean cartInfoBean = datas.get(position);
            // The request sends the bean's cart_id as id, together with the new count. The local
            // count is set as soon as the call is issued, without waiting for the reply. An error
            // reply only shows a toast, and the new local count stays.
            Map<String, String> params = new HashMap<>();
            params.put("id", String.valueOf(cartInfoBean.getProductId()));
            params.put("number", String.valueOf(count));
            //更改网络数据
            HttpManager.doPost(ResponseBean.class, "Cart/upd_number", params, new ICallBackData<ResponseBean>() {
                @Override
                public void onSuccess(ResponseBean bean) {
                }

                @Override
                public void onError(String message) {
                    ShowToast.showToast(message);
                }
            });

            cartInfoBean.setCount(count);
            notifyDataSetChanged();
            if (catListAdapterListener != null) {
                catListAdapterListener.onSelectedChangedListener(datas);
            }
        }
    };
    private View.OnClickListener onDeleteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            // getViewByPosition returns null when the row is not laid out, so the swipe menu is
            // closed only if the row is on screen. The item is not removed here; the listener's
            // owner has to remove it and refresh the data.
            SwipeItemLayout view = (SwipeItemLayout) getViewByPosition(position, R.id.swipe_layout);
            if (view != null) {
                view.close();
            }
            ShopCartBean.CartInfoBean cartInfoBean = datas.get(position);
            if (catListAdapterListener != null) {
                catListAdapterListener.onDeleteListener(cartInfoBean);
            }
        }
    };
    private View.OnClickListener onRemarksClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            ShopCartBean.CartInfoBean cartInfoBean = datas.get(position);
            remarksDialog.showdialog(cartInfoBean);
        }
    };

    /**
     * Builds the shared remarks dialog from the given context. The same context also serves image
     * loading and string formatting in convert.
     */
    public CartFragmentadapter(Context context) {
        super(R.layout.ad_cart_fr);
        this.context = context;
        remarksDialog = new RemarksDialog(context);
    }

    /**
     * Stores the reference it is given, so the list the listeners index is the one passed here.
     */
    public void setCartData(List<ShopCartBean.CartInfoBean> datas) {
        this.datas = datas;
        setNewData(datas);
    }

    public List<ShopCartBean.CartInfoBean> getDatas() {
        return datas;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopCartBean.CartInfoBean item) {
        GlideUtils.load(context,item.getDefaultPic(), helper.getView(R.id.iv_item_shopcart_goodspic));
        helper.setText(R.id.tv_item_shopcart_goodsremarks, String.format(context.getResources().getString(R.string.remarks), item.getRemarks()))
                .setText(R.id.tv_item_shopcart_goodsname, item.getProductName());
        VerificationUtil.setViewValue(helper.getView(R.id.tv_item_shopcart_goodscolorandsize),item.getSpec());
        // The price goes through String.valueOf, so 12.5 shows as "12.5" and 10 as "10.0" inside
        // the R.string.price template.
        helper.setText(R.id.tv_item_shopcart_goodsprice, String.format(context.getResources().getString(R.string.price), String.valueOf(item.getPrice())));
        //根据hot_status决定是否显示截单时间
        String dead_line = item.getDead_line();
        // Reset to visible first, because a recycled row may have had the time hidden. Status "2"
        // then removes it from layout. Status "1" shows it only when a deadline is present and
        // otherwise keeps its space blank. Any other status leaves it visible.
        helper.setVisible(R.id.tv_item_shopcart_endtime, true);
        if ("2".equals(item.getHot_status())) {
            helper.setGone(R.id.tv_item_shopcart_endtime, false);
        } else if ("1".equals(item.getHot_status())) {
            helper.setVisible(R.id.tv_item_shopcart_endtime, !TextUtils.isEmpty(dead_line));
            helper.setText(R.id.tv_item_shopcart_endtime, dead_line + " 后截单");
        }
        int position = helper.getAdapterPosition();
        // The header shows on the first row and wherever the shop id differs from the row above,
        // so a shop's rows share one header only when they are adjacent in datas. A negative
        // position also hides it. Only a shown header gets its name, shop state, tag and click
        // handler.
        if (position != 0 && (position <= 0 || item.getShopId() == datas.get(position - 1).getShopId())) {
            helper.getView(R.id.ll_shopcart_header).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.ll_shopcart_header).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_item_shopcart_shopname, item.getShopName());
            helper.getView(R.id.iv_item_shopcart_shopselect).setSelected(item.getIsShopSelect());
            helper.getView(R.id.iv_item_shopcart_shopselect).setTag(position);
            helper.getView(R.id.iv_item_shopcart_shopselect).setOnClickListener(onSelectedClickListener);
        }
        // Each clickable view gets the position as its tag, and the shared listeners use it to
        // find the bean.
        helper.getView(R.id.iv_item_shopcart_goodsselect).setSelected(item.getIsSelect());
        helper.getView(R.id.iv_item_shopcart_goodsselect).setTag(position);
        helper.getView(R.id.iv_item_shopcart_goodsselect).setOnClickListener(onSelectedClickListener);

        AddAndSubtractSignView assv_item_shopcart_goodsquantity = helper.getView(R.id.assv_item_shopcart_goodsquantity);
        assv_item_shopcart_goodsquantity.openNumberInput();
        assv_item_shopcart_goodsquantity.setTag(position);
        // The limit is set before the quantity, because a recycled view still holds the previous
        // row's limit and setQuantity clamps to it. A null or non-numeric stock leaves no limit.
        assv_item_shopcart_goodsquantity.setLimitNum(Integer.MAX_VALUE);
        try {
            int limitNum = Integer.parseInt(item.getStock());
            assv_item_shopcart_goodsquantity.setLimitNum(limitNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        assv_item_shopcart_goodsquantity.setQuantity(item.getCount());
        assv_item_shopcart_goodsquantity.setAddMinusClickListener(addMinusClickListener);
        helper.getView(R.id.right_menu_delete).setTag(position);
        helper.getView(R.id.right_menu_delete).setOnClickListener(onDeleteClick);
        helper.getView(R.id.tv_item_shopcart_goodsaddremarks).setTag(position);
        helper.getView(R.id.tv_item_shopcart_goodsaddremarks).setOnClickListener(onRemarksClick);
    }


    public void setCatListAdapterListener(CatListAdapterListener listener) {
        this.catListAdapterListener = listener;
    }

    /**
     * Sets both flags on every row, so the shop headers follow the items.
     */
    public void setAllSelected(boolean isSelect) {
        for (ShopCartBean.CartInfoBean cartInfo : datas) {
            cartInfo.setSelect(isSelect);
            cartInfo.setShopSelect(isSelect);
        }
        notifyDataSetChanged();
        if (catListAdapterListener != null) {
            catListAdapterListener.onSelectedChangedListener(datas);
        }
    }

    /**
     * Forwards to the shared dialog, so one listener serves the remarks of every row.
     */
    public void setOnRemarksDialogCompleteListener(RemarksDialog.OnRemarksDialogCompleteListener listener) {
        remarksDialog.setOnRemarksDialogCompleteListener(listener);
    }

    /**
     * Callbacks to the cart's owner. onSelectedChangedListener receives the adapter's own list
     * after any selection or quantity change. onDeleteListener receives the bean whose delete
     * button was tapped.
     */
    public interface CatListAdapterListener {
        /**
         * 选择项改变
         *
         * @param datas
         */
        void onSelectedChangedListener(List<ShopCartBean.CartInfoBean> datas);

        /**
         * 删除项改变
         *
         * @param cartInfoBean
         */
        void onDeleteListener(ShopCartBean.CartInfoBean cartInfoBean);
    }

}

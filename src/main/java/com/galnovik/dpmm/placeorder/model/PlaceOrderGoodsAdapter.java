/*
 * Shows the cart items of an order one row each, grouping consecutive rows of the same shop under
 * a single shop header. Tapping a row's add-remarks button opens one shared RemarksDialog for that
 * row's item. The list passed to setCartData is kept in datas as well as handed to the base
 * adapter, because both the header check and the click handler look up items in it by position.
 */
package com.galnovik.dpmm.placeorder.model;

import android.content.Context;
import android.view.View;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.main.fragment.cart.model.ShopCartBean;
import com.galnovik.dpmm.main.fragment.cart.view.RemarksDialog;
import com.galnovik.mvparm.util.GlideUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PlaceOrderGoodsAdapter extends BaseQuickAdapter<ShopCartBean.CartInfoBean, BaseViewHolder> {

    private final Context context;
    private List<ShopCartBean.CartInfoBean> datas;
    private final RemarksDialog remarksDialog;

    public PlaceOrderGoodsAdapter(Context context) {
        super(R.layout.ad_place_order_goods);
        this.context = context;
        // One dialog is built here and reused for every row; the listener set through
        // setOnRemarksDialogCompleteListener is attached to it.
        remarksDialog = new RemarksDialog(context);
    }

    public void setOnRemarksDialogCompleteListener(RemarksDialog.OnRemarksDialogCompleteListener aListener) {
        remarksDialog.setOnRemarksDialogCompleteListener(aListener);
    }

    public void setCartData(List<ShopCartBean.CartInfoBean> datas) {
        this.datas = datas;
        setNewData(datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopCartBean.CartInfoBean item) {

        GlideUtils.load(context, item.getDefaultPic(), helper.getView(R.id.iv_item_placrorder_goodspic));
        helper.setText(R.id.tv_item_placrorde_goodsname, item.getProductName());
        helper.setText(R.id.tv_item_placrorder_goodsremarks, String.format(context.getResources().getString(R.string.remarks), item.getRemarks()));
        helper.setText(R.id.tv_item_placrorde_goodscolorandsize, item.getSpec());
        helper.setText(R.id.tv_item_placrorde_goodsprice, String.format(context.getResources().getString(R.string.price), String.valueOf(item.getPrice())));
        helper.setText(R.id.assv_item_placrorde_goodsquantity, "X " + String.valueOf(item.getCount()));

        int adapterPosition = helper.getAdapterPosition();
        // A header appears only where the shop changes from the previous item, so items of one
        // shop must sit next to each other to share a header. For shop ids 5, 5, 7 the header is
        // shown at positions 0 and 2 and hidden at 1.
        if (adapterPosition == 0 || (adapterPosition > 0 && item.getShopId() != datas.get(adapterPosition - 1).getShopId())) {
            helper.getView(R.id.ll_placrorder_header).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_item_placrorder_shopname, item.getShopName());
        } else {
            helper.getView(R.id.ll_placrorder_header).setVisibility(View.GONE);
        }

        // The bound position is stored on the button so the single shared listener can find which
        // item was tapped.
        helper.getView(R.id.tv_item_placrorde_goodsaddremarks).setTag(adapterPosition);//Tag标记
        helper.getView(R.id.tv_item_placrorde_goodsaddremarks).setOnClickListener(onRemarksClick);
    }

    private View.OnClickListener onRemarksClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            ShopCartBean.CartInfoBean cartInfoBean = datas.get(index);
            remarksDialog.showdialog(cartInfoBean);
        }
    };
}

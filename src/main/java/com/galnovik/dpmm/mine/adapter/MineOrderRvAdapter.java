/*
 * Binds orders to list rows. Each row shows the brand of the first item, a status label, up to two
 * goods cards, and action buttons chosen from the order's status text, status code and express
 * info. Every button's visibility is reset on each bind before the status decides which to show,
 * so recycled rows carry nothing over. Button clicks reach the adapter through BaseQuickAdapter's
 * child-click listener.
 */
package com.galnovik.dpmm.mine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.mine.model.OrderListBean;
import com.galnovik.mvparm.util.GlideUtils;
import com.galnovik.mvparm.util.VerificationUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MineOrderRvAdapter extends BaseQuickAdapter<OrderListBean.DataBean, BaseViewHolder> {

    public MineOrderRvAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, OrderListBean.DataBean item) {

        TextView mTvBrand;
        LinearLayout mGoodsList;
        ImageView mIvGoods;
        TextView mTvTitle;
        TextView mTvSpec;
        TextView mTvPrice;
        TextView mTvNumber;
        TextView mTvContent;
        LinearLayout mActionBtnLayout;
        Button mCancelBtn;
        Button mDelBtn;
        Button mPayBtn;
        Button mRebuyBtn;
        Button mExpressBtn;

        mTvBrand = helper.getView(R.id.order_brand_title);
        // Cleared first, so a recycled row shows no brand of an earlier order.
        mTvBrand.setText("");
        // Only the first goods entry supplies the brand title.
        if (VerificationUtil.noEmpty(item.getGoods_info())) {
            VerificationUtil.setViewValue(mTvBrand, item.getGoods_info().get(0).getBrand_title());
        }

        TextView statusView = helper.getView(R.id.order_status);
        String status = item.getStatus_describe();
        // Status code "2" is always labelled 已支付; all other orders show their status description
        // as is.
        if ("2".equals(item.getStatus())) {
            VerificationUtil.setViewValue(statusView,"已支付");
        }else{
            VerificationUtil.setViewValue(statusView,status);
        }

        mGoodsList = helper.getView(R.id.goods_list);
        // Cleared because a recycled row still holds the goods cards of the order bound to it
        // before.
        mGoodsList.removeAllViews();
        List<OrderListBean.DataBean.GoodsInfoBean> list = item.getGoods_info();
        if (VerificationUtil.noEmpty(list)) {
            // At most two goods are shown: an order with five items gets two cards, and an order
            // with a single item gets one.
            for (int i = 0; i < (list.size() > 2 ? 2 : list.size()); i++) {
                OrderListBean.DataBean.GoodsInfoBean bean = list.get(i);
                View itemInfo = LayoutInflater.from(mContext).inflate(R.layout.mine_brand_goods_list_item, mGoodsList, false);

                mIvGoods = itemInfo.findViewById(R.id.iv_order_cloth);
                GlideUtils.load(mContext, bean.getImages(), mIvGoods);
                mTvTitle = itemInfo.findViewById(R.id.tv_order_cloth_name);
                VerificationUtil.setViewValue(mTvTitle, bean.getGoods_title());
                mTvSpec = itemInfo.findViewById(R.id.tv_order_cloth_desc);
                VerificationUtil.setViewValue(mTvSpec, bean.getSpec());
                mTvPrice = itemInfo.findViewById(R.id.tv_order_cloth_price);
                VerificationUtil.setViewValue(mTvPrice, mContext.getString(R.string.goods_price, String.valueOf(bean.getOriginal_price())));
                mTvNumber = itemInfo.findViewById(R.id.tv_order_cloth_number);
                VerificationUtil.setViewValue(mTvNumber, mContext.getString(R.string.order_list_goods_number, bean.getNumber()));
                mTvContent = itemInfo.findViewById(R.id.tv_order_cloth_content);
                VerificationUtil.setViewValue(mTvContent, mContext.getString(R.string.order_list_goods_remark, bean.getRemark()));
                mGoodsList.addView(itemInfo);
            }


        }

        mActionBtnLayout = helper.getView(R.id.order_action_btn);

        mCancelBtn = helper.getView(R.id.btn_order_cancel);
        mDelBtn = helper.getView(R.id.btn_order_del);
        mPayBtn = helper.getView(R.id.btn_order_pay);
        mRebuyBtn = helper.getView(R.id.btn_order_buy);
        mExpressBtn = helper.getView(R.id.btn_order_express);

        // Starts from a visible layout with every button hidden. The checks below then use the
        // status description, not the label set above, and the first match wins: 待付款 shows cancel
        // and pay, 已取消 shows rebuy, code 2 shows cancel only while there is no express info, and
        // anything else hides the whole layout.
        mActionBtnLayout.setVisibility(View.VISIBLE);
        mCancelBtn.setVisibility(View.GONE);
        mDelBtn.setVisibility(View.GONE);
        mPayBtn.setVisibility(View.GONE);
        mRebuyBtn.setVisibility(View.GONE);
        mExpressBtn.setVisibility(View.GONE);
        //待付款
        if ("待付款".equals(status)) {
            mCancelBtn.setVisibility(View.VISIBLE);
            mPayBtn.setVisibility(View.VISIBLE);
            //已取消
        } else if ("已取消".equals(status)) {
            mRebuyBtn.setVisibility(View.VISIBLE);
            //已支付
        } else if ("2".equals(item.getStatus())) {
            if (item.getExpress() == null) {
                mCancelBtn.setVisibility(View.VISIBLE);
            }
        } else if (status != null && status.startsWith("售后")) {
            mActionBtnLayout.setVisibility(View.GONE);
        } else {
            mActionBtnLayout.setVisibility(View.GONE);
        }
        // Express info overrides the branches above, so the express button and its layout are
        // shown even for cancelled, after-sales or other rows. Example: a code-2 order with
        // express info shows only the express button, since its cancel button stayed hidden.
        if (item.getExpress() != null) {
            mExpressBtn.setVisibility(View.VISIBLE);
            mActionBtnLayout.setVisibility(View.VISIBLE);
        }

        // Listeners are registered for all five buttons on every bind, whether or not they are
        // visible.
        helper.addOnClickListener(R.id.btn_order_cancel);
        helper.addOnClickListener(R.id.btn_order_del);
        helper.addOnClickListener(R.id.btn_order_pay);
        helper.addOnClickListener(R.id.btn_order_buy);
        helper.addOnClickListener(R.id.btn_order_express);
    }


}

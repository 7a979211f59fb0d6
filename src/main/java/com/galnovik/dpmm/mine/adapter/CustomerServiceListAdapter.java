/*
 * Binds after-sales records to list rows. Each row shows the brand, an after-sales status and at
 * most one goods card, built from the record's single goods_info object, while the row's action
 * buttons stay hidden.
 */
package com.galnovik.dpmm.mine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.mine.model.CustomerServiceListBean;
import com.galnovik.mvparm.util.GlideUtils;
import com.galnovik.mvparm.util.VerificationUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 我的售后列表适配器
 */
public class CustomerServiceListAdapter extends BaseQuickAdapter<CustomerServiceListBean.DataBean, BaseViewHolder> {


    public CustomerServiceListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerServiceListBean.DataBean item) {
        TextView mTvBrand;
        ImageView mIvGoods;
        TextView mTvTitle;
        TextView mTvSpec;
        TextView mTvPrice;
        TextView mTvNumber;
        TextView mTvContent;
        LinearLayout mActionBtn;
        LinearLayout mGoodsList;
        mGoodsList = helper.getView(R.id.goods_list);
        // A recycled row still holds the goods card of the earlier record, so that card is removed
        // before a new one is added.
        mGoodsList.removeAllViews();
        CustomerServiceListBean.DataBean.GoodsInfoBean bean = item.getGoods_info();
        // Cleared too, so a recycled row keeps no brand or status of an earlier entry.
        helper.setText(R.id.order_brand_title, "").setText(R.id.order_status, "");
        // With no goods info, the row keeps only the cleared brand and status and an empty goods
        // list.
        if (VerificationUtil.noEmpty(bean)) {
            mTvBrand = helper.getView(R.id.order_brand_title);
            VerificationUtil.setViewValue(mTvBrand, item.getGoods_info().getBrand_title());

            // Order status 1 and 2 map to the two after-sales texts; any other value leaves the
            // status blank.
            TextView status = helper.getView(R.id.order_status);
            //1未处理 2 已处理
            if (bean.getOrder_status() == 1) {
                VerificationUtil.setViewValue(status,"售后 未处理");
            } else if (bean.getOrder_status() == 2) {
                VerificationUtil.setViewValue(status,"售后 已处理");
            }

            View itemInfo = LayoutInflater.from(mContext).inflate(R.layout.mine_brand_goods_list_item, mGoodsList, false);

            mIvGoods = itemInfo.findViewById(R.id.iv_order_cloth);
            GlideUtils.load(mContext, bean.getImages(), mIvGoods);
            mTvTitle = itemInfo.findViewById(R.id.tv_order_cloth_name);
            VerificationUtil.setViewValue(mTvTitle, bean.getGoods_title());
            mTvSpec = itemInfo.findViewById(R.id.tv_order_cloth_desc);
            VerificationUtil.setViewValue(mTvSpec, bean.getSpec());
            mTvPrice = itemInfo.findViewById(R.id.tv_order_cloth_price);
            // The price text fills the goods_price format with the original price turned into a
            // string.
            VerificationUtil.setViewValue(mTvPrice, mContext.getString(R.string.goods_price, String.valueOf(bean.getOriginal_price())));
            mTvNumber = itemInfo.findViewById(R.id.tv_order_cloth_number);
            VerificationUtil.setViewValue(mTvNumber, mContext.getString(R.string.order_list_goods_number, bean.getNumber()));
            mTvContent = itemInfo.findViewById(R.id.tv_order_cloth_content);
            VerificationUtil.setViewValue(mTvContent, mContext.getString(R.string.order_list_goods_remark, bean.getRemark()));
            mGoodsList.addView(itemInfo);
        }
        // Hidden on every bind, since after-sales rows offer no actions.
        mActionBtn = helper.getView(R.id.order_action_btn);
        mActionBtn.setVisibility(View.GONE);
    }
}

/*
 * Binds each search result to one item_live_list row: brand image, title, a status label chosen
 * from hot_status, color and size, material, code, three formatted prices, and a nine-image grid.
 * Every row's grid gets the same viewData list, built once in the constructor, and is tagged with
 * the SEARCH source that the activity checks on image-viewer events. Taps on the add-to-cart and
 * send buttons are reported as child clicks to the activity.
 */
package com.galnovik.dpmm.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.event.ImageViewerEvent;
import com.galnovik.dpmm.search.model.SearchBean;
import com.galnovik.dpmm.util.GlideUtils;
import com.galnovik.dpmm.util.NineGridTestLayout;
import com.galnovik.mvparm.util.VerificationUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.liyi.viewer.ViewData;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseQuickAdapter<SearchBean.DataBean, BaseViewHolder> {

    /**
     * Nine placeholder entries, one per grid cell; this single list is handed to every row's grid
     * rather than one per row.
     */
    private List<ViewData> viewData = new ArrayList<>(9);

    public SearchAdapter(int layoutResId) {
        super(layoutResId);
        for (int i = 0; i < 9; i++) {
            viewData.add(new ViewData());
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchBean.DataBean data) {
        ImageView mBrandAvatar = helper.getView(R.id.iv_brand_avatar);
        GlideUtils.loadCenter(mContext, data.getClass_img(), mBrandAvatar);

        TextView mBrandName = helper.getView(R.id.tv_brand_name);
        VerificationUtil.setViewValue(mBrandName, data.getTitle());

        TextView mLiveState = helper.getView(R.id.tv_Live_state);
        if ("1".equals(data.getHot_status())) {
//限时
            VerificationUtil.setViewValue(mLiveState, mContext.getString(R.string.limited_time));
        } else if ("2".equals(data.getHot_status())) {
//不限时
            VerificationUtil.setViewValue(mLiveState, mContext.getString(R.string.no_limited_time));
        } else {
            // Any other hot_status, null included, ends up here; calling equals on the literal
            // keeps a null status from throwing.
            VerificationUtil.setViewValue(mLiveState, null);
        }


        TextView mColorSize = helper.getView(R.id.tv_color_size);
        VerificationUtil.setViewValue(mColorSize, data.getColor_size());

        TextView mMaterial = helper.getView(R.id.tv_material);
        VerificationUtil.setViewValue(mMaterial, data.getMaterial());

        TextView mClothNumber = helper.getView(R.id.tv_cloth_number);
        String cloth_number = mContext.getString(R.string.goods_num, data.getGood_code());
        VerificationUtil.setViewValue(mClothNumber, cloth_number);

        TextView mPriceNow = helper.getView(R.id.tv_price_now);
        // Both price lines share the goods_price template; only the agent fee uses
        // goods_purchase_fee.
        String now_price = mContext.getString(R.string.goods_price, data.getPresent_money());
        VerificationUtil.setViewValue(mPriceNow, now_price);

        TextView mPriceBefore = helper.getView(R.id.tv_price_before);
        String pre_price = mContext.getString(R.string.goods_price, data.getPrice_money());
        VerificationUtil.setViewValue(mPriceBefore, pre_price);

        TextView mPriceAgent = helper.getView(R.id.tv_price_agent);
        String agent_price = mContext.getString(R.string.goods_purchase_fee, data.getPap_money());
        VerificationUtil.setViewValue(mPriceAgent, agent_price);


        // setGone with false hides the view, so every row hides both start-time labels and the
        // deadline text.
        helper.setGone(R.id.tv_start_time_1, false);
        helper.setGone(R.id.tv_start_time_2, false);
        helper.setGone(R.id.tv_deadline, false);


        NineGridTestLayout nineGridTestLayout = helper.getView(R.id.grid);

        // Set on every bind because the grid view is recycled across rows.
        nineGridTestLayout.setViewData(viewData);
        nineGridTestLayout.setWhere(ImageViewerEvent.SEARCH);
        nineGridTestLayout.setIsShowAll(false);
        nineGridTestLayout.setUrlList(data.getImages());

        // The send button is made visible first because rows are recycled; without this reset, a
        // row that hid it would pass GONE on to the next item. It stays shown only when noEmpty
        // reports a non-empty image list.
        helper.getView(R.id.btn_send).setVisibility(View.VISIBLE);
        if (!VerificationUtil.noEmpty(data.getImages())) {
            helper.getView(R.id.btn_send).setVisibility(View.GONE);
        }

        // Taps on these two ids reach the adapter's item-child click listener with the row
        // position.
        helper.addOnClickListener(R.id.btn_add_cart);
        helper.addOnClickListener(R.id.btn_send);

    }


}

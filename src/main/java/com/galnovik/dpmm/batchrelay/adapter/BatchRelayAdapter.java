/*
 * Binds batch-relay goods rows and keeps the list of checked goods. Each row shows the first
 * image, title, color/size, current and original price, and the purchase fee plus a markup. The
 * activity decides when goods are added, removed or cleared, while convert only reads the
 * selection to set each row's checkbox. Checkbox clicks go to the item-child click listener that
 * the caller registers.
 */
package com.galnovik.dpmm.batchrelay.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.batchrelay.model.BatchRelayBean;
import com.galnovik.dpmm.util.GlideUtils;
import com.galnovik.mvparm.util.VerificationUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BatchRelayAdapter extends BaseQuickAdapter<BatchRelayBean.DataBean, BaseViewHolder> {
    /**
     * Markup shown in each row's purchase-fee line. It is set by the activity before rows are
     * bound and defaults to 0.
     */
    private int addPrice;
    /**
     * Membership is tested with List.contains and List.remove, so it depends on DataBean equality.
     * This list does not reject duplicates.
     */
    private List<BatchRelayBean.DataBean> selectedGoods = new ArrayList<>();
    /**
     * Cap on the number of selected goods. The activity enforces it; addSelectedGoods and
     * addAllSelectedGoods do not.
     */
    public static final int MAX_SELECTED_COUNT = 9;

    public void setAddPrice(int addPrice) {
        this.addPrice = addPrice;
    }


    public BatchRelayAdapter(int layoutResId, @Nullable List<BatchRelayBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BatchRelayBean.DataBean item) {
        ImageView mImgView = helper.getView(R.id.batch_relay_goods_image);
        // Only the first image URL is loaded.
        if (VerificationUtil.noEmpty(item.getImages()))
            GlideUtils.load(mContext, item.getImages().get(0), mImgView);
        VerificationUtil.setViewValue(helper.getView(R.id.batch_relay_goods_name), item.getTitle());
        VerificationUtil.setViewValue(helper.getView(R.id.batch_relay_goods_color_size), item.getColor_size());

        VerificationUtil.setViewValue(helper.getView(R.id.batch_relay_goods_now_price),
                mContext.getString(R.string.goods_price, item.getPresent_money()));

        VerificationUtil.setViewValue(helper.getView(R.id.batch_relay_goods_pre_price),
                mContext.getString(R.string.goods_price, item.getPrice_money()));

        VerificationUtil.setViewValue(helper.getView(R.id.batch_relay_purchase_fee),
                mContext.getString(R.string.batch_relay_purchase_fee, item.getPap_money(), addPrice));

        ImageView checkbox = helper.getView(R.id.batch_relay_checkbox);
        // Reset before the membership test because rows are recycled; otherwise a reused row could
        // keep the previous item's check.
        checkbox.setSelected(false);
        if (containerGoods(item)) checkbox.setSelected(true);
        // Routes checkbox taps to the OnItemChildClickListener instead of the whole-row click.
        helper.addOnClickListener(R.id.batch_relay_checkbox);

    }

    public boolean containerGoods(BatchRelayBean.DataBean entity) {
        return selectedGoods.contains(entity);
    }

    public void addSelectedGoods(BatchRelayBean.DataBean entity) {
        selectedGoods.add(entity);
    }

    public void addAllSelectedGoods(List<BatchRelayBean.DataBean> list) {
        selectedGoods.addAll(list);
    }

    public void removeSelectedGoods(BatchRelayBean.DataBean entity) {
        selectedGoods.remove(entity);
    }

    /**
     * Returns the field itself, not a copy, so callers read and change the adapter's live
     * selection.
     */
    public List<BatchRelayBean.DataBean> getSelectedGoods() {
        return selectedGoods;
    }

    public void clearSelectedGoods() {
        selectedGoods.clear();
    }
}

/*
 * Binds each forwarding record to a list row: brand title, forward time, goods title, colour/size
 * text, formatted price and image. Text goes through VerificationUtil.setViewValue and the image
 * through GlideUtils. The add-to-cart button is registered as a child click target so the hosting
 * activity's item child listener receives its taps.
 */
package com.galnovik.dpmm.main.fragment.mine.ui.sendrecord.adapter;

import android.widget.ImageView;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.main.fragment.mine.model.SendRecordBean;
import com.galnovik.dpmm.util.GlideUtils;
import com.galnovik.mvparm.util.VerificationUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MainSendRecordAdapter extends BaseQuickAdapter<SendRecordBean.DataBean, BaseViewHolder> {


    public MainSendRecordAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, SendRecordBean.DataBean bean) {
        VerificationUtil.setViewValue(helper.getView(R.id.relay_record_brand_title), bean.getBrand_title());
        VerificationUtil.setViewValue(helper.getView(R.id.relay_record_relay_time), bean.getRelay_time());
        VerificationUtil.setViewValue(helper.getView(R.id.tv_content_title), bean.getGood_info().getTitle());
        VerificationUtil.setViewValue(helper.getView(R.id.tv_content_cc), bean.getGood_info().getColor_size());
        // The price is turned into a string and inserted into the relay_record_goods_price format
        // resource.
        VerificationUtil.setViewValue(helper.getView(R.id.relay_record_price), mContext.getString(R.string.relay_record_goods_price, String.valueOf(bean.getPrice())));

        ImageView imageView = helper.getView(R.id.img_logo);
        GlideUtils.load(mContext, bean.getImages(), imageView);
        // Without this registration, taps on the button would not reach the listener set with
        // setOnItemChildClickListener.
        helper.addOnClickListener(R.id.relay_record_add_to_chart);
    }
}

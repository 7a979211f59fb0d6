/*
 * Variant of RealTimeFragment for upcoming brand notices: it swaps in GoodsNoticeAdapter, adds
 * type 1 to the list request, reports the first page's item count through EventBus, and opens the
 * brand details screen on item click.
 */
package com.galnovik.dpmm.main.fragment.main.realtime;

import android.os.Bundle;

import com.galnovik.dpmm.event.MainNewAndLiveEvent;
import com.galnovik.dpmm.main.fragment.brand.details.ui.NoticeBrandHomeDetails;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class GoodsNoticeFragment extends RealTimeFragment {
    @Override
    protected RealTimeAdapter getAdapter() {
        return new GoodsNoticeAdapter(getContext(), getFragmentManager());
    }

    @Override
    protected void onInitApiParams(HashMap<String, String> params) {
        super.onInitApiParams(params);
        params.put("type", "1");
    }

    @Override
    protected void onFirstPageInit(RealTimeBean bean) {
        // 通知更新新品和live界面的数据
        EventBus.getDefault().post(new MainNewAndLiveEvent(3
                , bean.getCount()));
    }

    @Override
    protected void onItemClick(RealTimeBean.DataBean data) {
        String brand_id = data.getBrand_id();
        String brand_name = data.getBrand();
        String brand_img_bg = data.getBrand_img();
        // Background and logo both use the single brand image.
        String brand_img_logo = data.getBrand_img();

        // The extras carry brand name, id and image, and the can-sale flag is always false from
        // this list.
        Bundle bundle = new Bundle();
        bundle.putString("intent_brand_name", brand_name);
        bundle.putString("intent_brand_class_id", brand_id);
        bundle.putString("intent_brand_img_bg", brand_img_bg);
        bundle.putString("intent_brand_img_logo", brand_img_logo);
        bundle.putBoolean("intent_brand_can_sale", false);
        jump(NoticeBrandHomeDetails.class, bundle, false);
    }
}

/*
 * Fills each row of an image grid by loading one image URL string into the row's ImageView through
 * GlideUtils.
 */
package com.galnovik.dpmm.main.fragment.main.realtime;

import android.content.Context;
import android.widget.ImageView;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.util.GlideUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class RealTimeItemImgsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private final Context context;

    public RealTimeItemImgsAdapter(Context context) {
        super(R.layout.ad_real_time_item_imgs);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The context from the constructor is reused for every image load.
        GlideUtils.load(context, item, helper.getView(R.id.iv_real_time_itemimg));
    }
}

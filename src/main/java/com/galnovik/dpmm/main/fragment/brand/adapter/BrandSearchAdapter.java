/*
 * Binds each brand search result into a list row: the brand image is loaded centered into the logo
 * view through GlideUtils, and the name goes into the title view through VerificationUtil. The
 * caller picks the row layout through the constructor's resource id.
 */
package com.galnovik.dpmm.main.fragment.brand.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.main.fragment.brand.model.BrandSearchBean;
import com.galnovik.dpmm.util.GlideUtils;
import com.galnovik.mvparm.util.VerificationUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BrandSearchAdapter extends BaseQuickAdapter<BrandSearchBean, BaseViewHolder> {

    public BrandSearchAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, BrandSearchBean bean) {

        ImageView imgLog = holder.getView(R.id.img_logo);
        TextView tvTitle = holder.getView(R.id.tv_title);

        GlideUtils.loadCenter(mContext,bean.getImage(),imgLog);
        VerificationUtil.setViewValue(tvTitle,bean.getName());

    }
}

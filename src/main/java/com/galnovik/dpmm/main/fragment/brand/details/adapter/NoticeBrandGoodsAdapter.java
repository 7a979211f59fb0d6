/*
 * Reuses the broadcast row binding for products announced before sale, then hides the add-to-cart
 * button. It also restarts the countdown so it measures the time until the product starts, not the
 * remaining promotion time set by the parent.
 */
package com.galnovik.dpmm.main.fragment.brand.details.adapter;

import android.util.Log;
import android.view.View;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.main.fragment.brand.details.model.BrandGoodsBean;
import com.galnovik.dpmm.main.fragment.main.CustomView.CountDownTextView;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 预告即将上架的产品
 */
public class NoticeBrandGoodsAdapter extends BrandGoodsBroadcastAdapter {

    public NoticeBrandGoodsAdapter(int layoutResId, String status) {
        super(layoutResId, status);
    }

    @Override
    protected void convert(BaseViewHolder holder, BrandGoodsBean.GoodsBean item) {
        super.convert(holder, item);

        holder.setVisible(R.id.btn_add_cart,false);//隐藏加入购物车按钮

        //重新计算倒计时
        CountDownTextView countDownTextView=holder.getView(R.id.tv_deadline);
        if("1".equals(status)){//开始时间-当前系统时间
            // Both values are in seconds: a start of 1000 with the clock at 940 gives 60, and a
            // start already past gives a negative count.
            long rest_time=item.getStart_time()-System.currentTimeMillis()/1000;
            Log.e("duration", "duration = " + rest_time + " " + item.getStart_time() + " " + System.currentTimeMillis() / 1000);
            countDownTextView.setIsDead(false);
            countDownTextView.start(rest_time);//距离开始的时间
        }else{
            countDownTextView.setVisibility(View.GONE);
        }

    }
}

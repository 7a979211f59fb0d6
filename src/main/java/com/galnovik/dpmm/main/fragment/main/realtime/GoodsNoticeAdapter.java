/*
 * Reuses the real-time brand card for upcoming items, hiding the send button and showing the start
 * time in the end-time slot.
 */
package com.galnovik.dpmm.main.fragment.main.realtime;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.galnovik.dpmm.R;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GoodsNoticeAdapter extends RealTimeAdapter{
    /**
     * Formats in the device's default time zone and locale.
     */
    DateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm开始");

    public GoodsNoticeAdapter(Context context, FragmentManager manager) {
        super(context, manager);
    }

    @Override
    protected void convert(BaseViewHolder holder, RealTimeBean.DataBean item) {
        super.convert(holder, item);
        holder.setVisible(R.id.tv_real_time_brand_send,false);
        // time
        long startTime = item.getStart_time();
        // start_time is in seconds, while Date takes milliseconds, hence the factor of 1000.
        String startDataStr = dateFormat.format(new Date(startTime * 1000));
        holder.setText(R.id.tv_real_time_brand_endtime,startDataStr);
    }
}

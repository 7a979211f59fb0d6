/*
 * Binds each live product item to a list row: image, name, hot-sale label, product details,
 * prices, start time and date, a countdown, and an image grid with buttons. The status value for
 * the whole adapter decides whether rows run the countdown, and isShowShareList decides whether
 * the send-all button is shown. Button taps are registered as child clicks and reach the adapter's
 * child-click listener.
 */
package com.galnovik.dpmm.main.fragment.adapter;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.event.ImageViewerEvent;
import com.galnovik.dpmm.main.fragment.main.CustomView.CountDownTextView;
import com.galnovik.dpmm.main.fragment.main.model.LiveNewBean;
import com.galnovik.dpmm.util.GlideUtils;
import com.galnovik.dpmm.util.NineGridTestLayout;
import com.galnovik.mvparm.util.VerificationUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.liyi.viewer.ViewData;

import java.util.ArrayList;
import java.util.List;

public class LiveBroadcastAdapter extends BaseQuickAdapter<LiveNewBean.DataBean, BaseViewHolder> {

    /**
     * One list of nine ViewData objects is created up front and handed to every row's grid, so all
     * rows share the same objects.
     */
    private List<ViewData> viewData;
    private int status;
    private boolean isShowShareList;

    /**
     * Same as the three-argument constructor with isShowShareList set to false.
     */
    public LiveBroadcastAdapter(int layoutResId,int status) {
        this(layoutResId,status,false);
    }
    public LiveBroadcastAdapter(int layoutResId, int status, boolean isShowShareList) {
        super(layoutResId);
        this.status = status;
        viewData = new ArrayList<>(9);
        for (int i = 0; i < 9; i++) {
            viewData.add(new ViewData());
        }

        this.isShowShareList = isShowShareList;
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveNewBean.DataBean item) {
        //头像
        ImageView iv_brand_avatar = helper.getView(R.id.iv_brand_avatar);
        GlideUtils.loadCenter(mContext,item.getClass_img(),iv_brand_avatar);

        TextView tv_brand_name = helper.getView(R.id.tv_brand_name);
        VerificationUtil.setViewValue(tv_brand_name,item.getTitle());

        //爆款状态：1爆款2非爆款
        TextView tv_Live_state = helper.getView(R.id.tv_Live_state);
        // Hot status is compared as a string. "1" shows the limited-time text, "2" shows the other
        // text, and any other value, null included, passes null for the label.
        if("1".equals(item.getHot_status())){
            VerificationUtil.setViewValue(tv_Live_state,mContext.getString(R.string.limited_time));
        }else if("2".equals(item.getHot_status())){
            VerificationUtil.setViewValue(tv_Live_state,mContext.getString(R.string.no_limited_time));
        }else {
            VerificationUtil.setViewValue(tv_Live_state,null);
        }

        //颜色尺码
        TextView tv_color_size = helper.getView(R.id.tv_color_size);
        VerificationUtil.setViewValue(tv_color_size,item.getColor_size());
        TextView tv_material = helper.getView(R.id.tv_material);
        VerificationUtil.setViewValue(tv_material,item.getMaterial());

        TextView tv_cloth_number = helper.getView(R.id.tv_cloth_number);
        VerificationUtil.setViewValue(tv_cloth_number,mContext.getString(R.string.goods_num,item.getGood_code()));

        TextView tv_price_now = helper.getView(R.id.tv_price_now);
        VerificationUtil.setViewValue(tv_price_now,mContext.getString(R.string.goods_price,item.getPresent_money()));
        TextView tv_price_before = helper.getView(R.id.tv_price_before);
        VerificationUtil.setViewValue(tv_price_before,mContext.getString(R.string.goods_price,item.getPrice_money()));

        TextView tv_price_agent = helper.getView(R.id.tv_price_agent);
        VerificationUtil.setViewValue(tv_price_agent,mContext.getString(R.string.goods_purchase_fee,item.getPap_money()));

        TextView tv_start_time_1 = helper.getView(R.id.tv_start_time_1);
        // start_time holds seconds, so it is multiplied by 1000 to get the milliseconds DateFormat
        // expects. A null or non-numeric value makes Long.parseLong throw during binding.
        CharSequence startTime = DateFormat.format("HH:mm",Long.parseLong(item.getStart_time())*1000);
        VerificationUtil.setViewValue(tv_start_time_1,(String)startTime);

        TextView tv_start_time_2 = helper.getView(R.id.tv_start_time_2);
        CharSequence startDate = DateFormat.format("MM-dd",Long.parseLong(item.getStart_time())*1000);
        VerificationUtil.setViewValue(tv_start_time_2,(String)startDate);

        CountDownTextView tv_deadline = helper.getView(R.id.tv_deadline);
        // A status of 1 starts the countdown from the item's remaining time; any other status
        // hides the countdown view.
        if(status == 1){
            tv_deadline.start(item.getRest_time());
        }else{
            tv_deadline.setVisibility(View.GONE);
        }

        //设置图片
        NineGridTestLayout ng_goods_list = helper.getView(R.id.grid);
        ng_goods_list.setViewData(viewData);
        ng_goods_list.setWhere(ImageViewerEvent.MAIN);
        //不全部显示列表
        ng_goods_list.setIsShowAll(false);
        ng_goods_list.setUrlList(item.getImages());

        // Set back to visible on every bind because rows are recycled. Without this, a row that
        // hid the button for an item with no images would keep it hidden for the next item.
        helper.getView(R.id.btn_send).setVisibility(View.VISIBLE);
        if(!VerificationUtil.noEmpty(item.getImages())){
            helper.getView(R.id.btn_send).setVisibility(View.GONE);
        }

        // Registers these buttons for the adapter's child-click handling, so the listener receives
        // the tapped view and the row position.
        helper.addOnClickListener(R.id.btn_add_cart);
        helper.addOnClickListener(R.id.btn_send);
        helper.addOnClickListener(R.id.btn_send_all);
        if (isShowShareList) {
            helper.getView(R.id.btn_send_all).setVisibility(View.VISIBLE);
        }

    }

}

/*
 * Binds one promoted product per list row for a brand collection. Each row gets brand, style,
 * price and fee text, a hot-sale label, an image grid and its action buttons. The status given at
 * construction applies to every row: with "1" the promotion start time and a remaining-time
 * countdown are shown, and with any other value the countdown is hidden. A single list of nine
 * ViewData objects is created once and handed to the grid of each bound row, so all rows share it.
 */
package com.galnovik.dpmm.main.fragment.brand.details.adapter;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.event.ImageViewerEvent;
import com.galnovik.dpmm.main.fragment.brand.details.model.BrandGoodsBean;
import com.galnovik.dpmm.main.fragment.main.CustomView.CountDownTextView;
import com.galnovik.dpmm.util.GlideUtils;
import com.galnovik.dpmm.util.NineGridTestLayout;
import com.galnovik.mvparm.util.VerificationUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.liyi.viewer.ViewData;

import java.util.ArrayList;
import java.util.List;

public class BrandGoodsBroadcastAdapter extends BaseQuickAdapter<BrandGoodsBean.GoodsBean,BaseViewHolder> {

    /**
     * Protected so the notice subclass can read it when it redoes the countdown.
     */
    protected String status;
    private List<ViewData> viewData;

    public BrandGoodsBroadcastAdapter(int layoutResId,String status) {
        super(layoutResId);
        this.status=status;

        viewData=new ArrayList<>(9);
        for(int i=0;i<9;i++){
            viewData.add(new ViewData());
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, BrandGoodsBean.GoodsBean item) {

      ImageView iv_brand_avatar=holder.getView(R.id.iv_brand_avatar);
      GlideUtils.loadCenter(mContext, item.getClass_img(), iv_brand_avatar);//品牌头像
      VerificationUtil.setViewValue(holder.getView(R.id.tv_brand_name),item.getTitle());//品牌名称

        //产品状态
        TextView view_state=holder.getView(R.id.tv_Live_state);
        // hot_status "1" and "2" each pick a fixed label; any other value writes nothing to the
        // label.
        if("1".equals(item.getHot_status())){
            VerificationUtil.setViewValue(view_state,"\u9650\u65f6\u70ed\u9500");
        }else if("2".equals(item.getHot_status())){
            VerificationUtil.setViewValue(view_state,"\u6c38\u4e45\u70ed\u9500");
        }
        VerificationUtil.setViewValue(holder.getView(R.id.tv_color_size), item.getColor_size());//款式大小
        VerificationUtil.setViewValue(holder.getView(R.id.tv_material), item.getMaterial());//物料
        VerificationUtil.setViewValue(holder.getView(R.id.tv_cloth_number), mContext.getString(R.string.goods_num,item.getGood_code()));//货号
        VerificationUtil.setViewValue(holder.getView(R.id.tv_price_now), mContext.getString(R.string.goods_price,item.getPresent_money()));//现价
        VerificationUtil.setViewValue(holder.getView(R.id.tv_price_before), mContext.getString(R.string.goods_price,item.getPrice_money()));//原价
        VerificationUtil.setViewValue(holder.getView(R.id.tv_price_agent), mContext.getString(R.string.goods_purchase_fee,item.getPap_money()));//代购费
        //推广开始的时间和日期
        if("1".equals(status)){
            // Start time arrives in seconds and is scaled by 1000L to the milliseconds DateFormat
            // expects, so 3600 becomes 3,600,000.
            VerificationUtil.setViewValue(holder.getView(R.id.tv_start_time_1), (String) DateFormat.format("HH:mm", item.getStart_time()*1000L));
        }
        if("1".equals(status)){
            VerificationUtil.setViewValue(holder.getView(R.id.tv_start_time_2), (String) DateFormat.format("MM-dd", item.getStart_time()*1000L));
        }

        CountDownTextView countDownTextView=holder.getView(R.id.tv_deadline);
        if("1".equals(status)){
            countDownTextView.start(item.getRest_time());//剩余推广时间
        }else{
          countDownTextView.setVisibility(View.GONE);
        }

        NineGridTestLayout view_grid = holder.getView(R.id.grid);
        view_grid.setViewData(viewData);
        view_grid.setWhere(ImageViewerEvent.BRAND_DETAIL);
        view_grid.setIsShowAll(false);
        view_grid.setUrlList(item.getImages());

       //先显示，没有图片时隐藏
        holder.getView(R.id.btn_send).setVisibility(View.VISIBLE);
        if(!VerificationUtil.noEmpty(item.getImages())){
            holder.getView(R.id.btn_send).setVisibility(View.GONE);
        }

        // Both buttons report through BaseQuickAdapter's child-click callback, so the hosting
        // screen tells them apart by view id.
        holder.addOnClickListener(R.id.btn_add_cart);//加入购物车
        holder.addOnClickListener(R.id.btn_send);//发送
    }
}

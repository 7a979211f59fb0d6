/*
 * RecyclerView adapter for real-time brand cards. Each row shows the brand image, name, end time,
 * description and two send buttons, plus a horizontal strip of thumbnails. Tapping a thumbnail
 * opens a PictureViewDialogFragment over that whole strip at the tapped position, using the
 * FragmentManager given to the constructor.
 */
package com.galnovik.dpmm.main.fragment.main.realtime;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.util.GlideUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RealTimeAdapter extends BaseQuickAdapter<RealTimeBean.DataBean, BaseViewHolder> {
    private final Context context;
    private final FragmentManager manager;

    public RealTimeAdapter(Context context, FragmentManager fragmentManager) {
        super(R.layout.ad_real_time_item);
        this.context = context;
        this.manager = fragmentManager;
    }

    @Override
    protected void convert(BaseViewHolder helper, RealTimeBean.DataBean item) {
        // mContext is BaseQuickAdapter's own context field, while the nested list uses the context
        // passed to the constructor.
        GlideUtils.loadCenter(this.mContext, item.getBrand_img()
                , helper.getView(R.id.iv_real_time_brand_pic));
        // name
        helper.setText(R.id.tv_real_time_brand_name, item.getBrand());
        // time
        helper.setText(R.id.tv_real_time_brand_endtime, item.getEnd_time());
        helper.setText(R.id.tv_real_time_brand_content, item.getDescribe());
        // These lines only register the child views for clicks; handling is left to whoever sets
        // the item-child click listener.
        helper.addOnClickListener(R.id.tv_real_time_brand_send);
        helper.addOnClickListener(R.id.tv_real_time_brand_send_all);
        // 替换rcv的adapter
        RecyclerView rec_brands_pic_list = helper.getView(R.id.rcv_real_time_brandpiclist);
        List<String> imgs = item.getImgs();
        // Visibility is set in both branches because row views are recycled; the early return
        // skips the strip setup when there are no images.
        if (imgs == null || imgs.size() == 0) {
            // rcv visiable gone
            rec_brands_pic_list.setVisibility(View.GONE);
            return;
        } else {
            rec_brands_pic_list.setVisibility(View.VISIBLE);
        }
        // A new layout manager and a new thumbnail adapter are created on every bind.
        rec_brands_pic_list.setLayoutManager(new LinearLayoutManager(context
                , LinearLayoutManager.HORIZONTAL, false));
        RealTimeItemImgsAdapter rcv_adapter = new RealTimeItemImgsAdapter(context);
        rcv_adapter.bindToRecyclerView(rec_brands_pic_list);
        rcv_adapter.setNewData(imgs);
        rcv_adapter.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Created on the first thumbnail tap and reused for every later tap in this adapter.
     */
    private PictureViewDialogFragment pictureViewDialogFragment;
    // 小图点击推出大图
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The tapped strip's own list is shown, so paging covers only that row's images.
            List<String> data = adapter.getData();

            if (pictureViewDialogFragment == null) {
                pictureViewDialogFragment = new PictureViewDialogFragment();
            }
            pictureViewDialogFragment.show(data, manager, position);
        }
    };
}

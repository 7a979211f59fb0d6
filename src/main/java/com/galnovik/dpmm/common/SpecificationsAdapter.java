/*
 * Draws each spec group as a row with its classify label and a wrapping set of option chips,
 * styled by each child's selected and hasStock flags. Each chip's tag holds "specId:childId".
 * Clicking a chip marks that child selected and its siblings unselected, calls the registered
 * callback, and then redraws the whole list with replaceData, so flags the callback changes appear
 * at once. Options without stock get no click listener.
 */
package com.galnovik.dpmm.common;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.main.fragment.main.model.SpecBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class SpecificationsAdapter extends BaseQuickAdapter<SpecBean, BaseViewHolder> {
    private final Context context;
    /**
     * A single params instance with fixed dp margins is shared by every chip that is added.
     */
    private FlexboxLayout.LayoutParams layoutParams;
    /**
     * Converts dp to pixels; at density 2, the 8dp side padding becomes 16px.
     */
    private float density;

    private OnSelectedStandardCallback onSelectedStandardCallback;

    public OnSelectedStandardCallback getOnSelectedStandardCallback() {
        return onSelectedStandardCallback;
    }

    public void setOnSelectedStandardCallback(OnSelectedStandardCallback onSelectedStandardCallback) {
        this.onSelectedStandardCallback = onSelectedStandardCallback;
    }

    public SpecificationsAdapter( Context context) {
        super(R.layout.goods_label_item);
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
        layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, (int) (4 * density), (int) (8 * density), (int) (4 * density));
    }

    @Override
    protected void convert(BaseViewHolder helper, SpecBean item) {
        helper.setText(R.id.label_name, item.getSpec_classify());
        addFblView(helper.getView(R.id.goods_size_area), item);
    }

    private void addFblView(FlexboxLayout flexboxLayout, SpecBean item) {
        // Row views are reused, so old chips are removed before the current item's children are
        // added.
        flexboxLayout.removeAllViews();
        List<SpecBean.ChildBean> child = item.getChild();
        for (SpecBean.ChildBean bean : child) {
            TextView textView = new TextView(context);
            textView.setPadding((int) (8 * density), (int) (4 * density), (int) (8 * density), (int) (4 * density));
            textView.setTextSize(14);
            if(bean.isSelected()){
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundResource(R.drawable.goods_label_bg_selected);
            }else{
                textView.setTextColor(0xff333333);
                textView.setBackgroundResource(R.drawable.goods_label_bg_unselected);
            }
            textView.setText(bean.getSpec());
            textView.setTag(item.getId() + ":" + bean.getId());
            // An option without stock keeps its background, but its text turns light grey and it
            // gets no click listener, so it cannot be picked.
            if(bean.isHasStock()){
                textView.setOnClickListener(onFblChildClickListener);
            }else{
                textView.setTextColor(0xff999999);
            }
            flexboxLayout.addView(textView, layoutParams);
        }
    }

    private View.OnClickListener onFblChildClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            String[] split = tag.split(":");
            // A tag that does not split into exactly two parts, such as one whose id contains ':',
            // is ignored.
            if (split.length != 2) {
                return;
            }
            List<SpecBean> data = getData();
            for (SpecBean specBean : data) {
                if (specBean.getId().equals(split[0])) {
                    List<SpecBean.ChildBean> child = specBean.getChild();
                    for (SpecBean.ChildBean childBean : child) {
                        if (childBean.getId().equals(split[1])) {
                            // The callback runs right after this child is set selected. Siblings
                            // listed after it are unselected only once the callback returns.
                            childBean.setSelected(true);
                            if(onSelectedStandardCallback!= null){
                                onSelectedStandardCallback.onslected(specBean.getId(), childBean);
                            }
                        } else {
                            childBean.setSelected(false);
                        }
                    }

                }
            }
            // Redraws every group, not only the clicked one, so hasStock changes the callback made
            // in other groups become visible.
            replaceData(data);
        }
    };
    /**
     * Receives the id of the group and the child that was just selected.
     */
    public interface OnSelectedStandardCallback{
        void onslected(String selectedSpecId,SpecBean.ChildBean selectedBean);
    }
}

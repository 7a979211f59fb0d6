/*
 * Binds each address entry to a list row that shows the contact, the phone, the full address text
 * and an optional selection indicator. Two flags fixed at construction decide whether the
 * indicator shows and whether the row can be swiped open to the right. Clicks on the row content,
 * the delete control and the default-address control are registered so the adapter's child-click
 * listener receives them.
 */
package com.galnovik.dpmm.main.fragment.mine.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.placeorder.model.ReceivingAddressBean;
import com.galnovik.mvparm.util.VerificationUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;

/**
 * "我的地址"Adapter
 */

public class MyAddressAdapter extends BaseQuickAdapter<ReceivingAddressBean.DataBean, BaseViewHolder> {
    private boolean showCheckBox;
    private boolean canDel;
    public MyAddressAdapter(int layoutResId,boolean showCheckBox) {
        // Sets canDel to true by default, so rows stay swipeable unless the three-argument
        // constructor turns this off.
        this(layoutResId,showCheckBox,true);
    }

    public MyAddressAdapter(int layoutResId,boolean showCheckBox,boolean canDel) {
        super(layoutResId);
        this.showCheckBox = showCheckBox;
        this.canDel = canDel;
    }

    @Override
    protected void convert(BaseViewHolder helper, ReceivingAddressBean.DataBean item) {
        // canDel is fixed for the whole adapter, so every row is locked the same way and no branch
        // to re-enable the swipe is needed.
        if (!canDel) {
            EasySwipeMenuLayout view = helper.getView(R.id.mAddressContent);
            view.setCanRightSwipe(false);
        }
        VerificationUtil.setViewValue(helper.getView(R.id.my_address_contact),mContext.getString(R.string.my_address_contact, item.getUsername()));
        VerificationUtil.setViewValue(helper.getView(R.id.my_address_phone),item.getTel());

        TextView view = helper.getView(R.id.my_address_content);
        String address_address_info = item.getAddress_address_info();
        // Uses the server's preformatted address when present; if it is null or empty, the
        // province, city, county and street parts are joined with no separator, so parts "A", "B",
        // "C" and "D" give "ABCD".
        String address = TextUtils.isEmpty(address_address_info) ? item.getProvince() + item.getCity() + item.getCounty() + item.getAddress() : address_address_info;
        VerificationUtil.setViewValue(view,mContext.getString(R.string.my_address_content, address));
        ImageView checkBox = helper.getView(R.id.my_address_checkbox);
        if (showCheckBox) {
            checkBox.setVisibility(View.VISIBLE);
            helper.addOnClickListener(R.id.my_address_checkbox);
            // Cleared before the status check because a recycled row may keep an earlier selected
            // state; only status 1 marks the row as selected.
            checkBox.setSelected(false);
            if (item.getStatus() == 1) {
                checkBox.setSelected(true);
            }
        } else {
            checkBox.setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.content);
        helper.addOnClickListener(R.id.my_address_delete_address);
        helper.addOnClickListener(R.id.my_address_default_address);
    }
}

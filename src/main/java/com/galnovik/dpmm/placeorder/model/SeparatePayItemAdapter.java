/*
 * Lists one row per brand for paying separately, showing the brand name and, through the
 * price_and_number format string, its item count and total price.
 */
package com.galnovik.dpmm.placeorder.model;

import android.content.Context;

import com.galnovik.dpmm.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SeparatePayItemAdapter extends BaseQuickAdapter<SeparatePayItemBean, BaseViewHolder> {

    private final Context context;

    public SeparatePayItemAdapter(Context context) {
        super(R.layout.ad_separatepayitem_layout);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SeparatePayItemBean item) {
        helper.setText(R.id.tv_separatepayitem_name, item.getBrandName());
        helper.setText(R.id.tv_separatepayitem_price, String.format(context.getResources().getString(R.string.price_and_number), item.getItemNumber(), String.valueOf(item.getTotlePrice())));
        // Registering the buy button as a child view lets the adapter's item-child click listener
        // receive its taps along with the row position.
        helper.addOnClickListener(R.id.btn_separatepayitem_gotobuy);
    }
}

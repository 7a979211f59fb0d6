/*
 * Shows a bottom-anchored dialog with one row per shop from a map of cart items grouped by shop
 * id, giving the shop name, total item count and summed price. The constructor inflates the layout
 * and wires the close button and the row child clicks, and showByData then shows the dialog and
 * fills the adapter. A child click in a row hands that shop's item list to the registered
 * SeparatePayGoToBuyClick callback, if there is one, and the dialog closes in either case.
 */
package com.galnovik.dpmm.placeorder.ui;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.main.fragment.cart.model.ShopCartBean;
import com.galnovik.dpmm.placeorder.model.SeparatePayItemAdapter;
import com.galnovik.dpmm.placeorder.model.SeparatePayItemBean;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SeparatePayDialog extends Dialog implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Kept for the layout manager and the adapter, which need a context.
     */
    private final Activity context;
    private ImageView iv_dialog_separate_close;
    private SeparatePayItemAdapter separatePayItemAdapter;
    private SeparatePayGoToBuyClick separatePayGoToBuyClick;

    public SeparatePayDialog(@NonNull Activity context) {
        super(context, R.style.MyDialog);
        this.context = context;
        setContentView(R.layout.layout_dialog_payseparate);

        initView();
        initListener();
    }

    private void initView() {
        iv_dialog_separate_close = findViewById(R.id.iv_dialog_separate_close);
        RecyclerView rcv_dialog_separate_item = findViewById(R.id.rcv_dialog_separate_item);
        rcv_dialog_separate_item.setLayoutManager(new LinearLayoutManager(this.context,LinearLayoutManager.VERTICAL,false));
        separatePayItemAdapter = new SeparatePayItemAdapter(context);
        separatePayItemAdapter.bindToRecyclerView(rcv_dialog_separate_item);
    }

    private void initListener() {
        iv_dialog_separate_close.setOnClickListener(this);
        separatePayItemAdapter.setOnItemChildClickListener(this);
    }

    /**
     * The order of the rows follows the map's key iteration order. Every group must be non-empty,
     * because the shop name comes from its first item. Example: items priced 10×2 and 5×1 give an
     * item number of 3 and a total of 25.
     */
    public void showByData(Map<Integer, List<ShopCartBean.CartInfoBean>> data) {
        show();
        List<SeparatePayItemBean> itemBeans = new ArrayList<>();
        for (Integer shopId : data.keySet()) {
            List<ShopCartBean.CartInfoBean> cartInfoBeans = data.get(shopId);
            SeparatePayItemBean bean = new SeparatePayItemBean();
            bean.setBrandName(cartInfoBeans.get(0).getShopName());
            int number = 0;
            for (ShopCartBean.CartInfoBean cartInfoBean : cartInfoBeans) {
                number += cartInfoBean.getCount();
            }
            bean.setItemNumber(number);

            float totlePrice = 0;
            for (ShopCartBean.CartInfoBean cartInfoBean : cartInfoBeans) {
                // Summed in float, so fractional prices can drift slightly from an exact decimal
                // total.
                totlePrice += (cartInfoBean.getPrice() * cartInfoBean.getCount());
            }
            bean.setTotlePrice(totlePrice);

            bean.setCartlistBeanList(cartInfoBeans);

            itemBeans.add(bean);
        }
        separatePayItemAdapter.setNewData(itemBeans);
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show() so they apply to the window now on screen: a full-width,
        // content-high sheet at the bottom, with decor padding removed so it touches the edges.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity= Gravity.BOTTOM;
        attributes.width= WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height= WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0,0,0,0);// 消除边距
        getWindow().setAttributes(attributes);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_dialog_separate_close) {
            dismiss();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter's current data, which is the list set in showByData.
        List<SeparatePayItemBean> data = adapter.getData();
        List<ShopCartBean.CartInfoBean> cartlistBeanList = data.get(position).getCartlistBeanList();

        if (separatePayGoToBuyClick != null) {
            separatePayGoToBuyClick.onSeparatePayGoToBuyClicListener(cartlistBeanList);
        }
        // Dismisses even with no callback set, so a tap always closes the dialog.
        dismiss();
    }

    /**
     * Receives the items of the single shop that was tapped, so the caller can check out just
     * those.
     */
    public interface SeparatePayGoToBuyClick{
        void onSeparatePayGoToBuyClicListener(List<ShopCartBean.CartInfoBean> datas);
    }

    public void setSeparatePayGoToBuyClick(SeparatePayGoToBuyClick separatePayGoToBuyClick){
        this.separatePayGoToBuyClick = separatePayGoToBuyClick;
    }
}

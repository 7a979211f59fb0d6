/*
 * Shows a bottom-anchored dialog where the user picks one option per spec group, a quantity and a
 * note, then posts the item to the cart endpoint. setData stores the goods fields and the stock
 * list. initSpecBean maps each stock with a nonzero number to a key list of "specId:childId"
 * pairs, clears the selections and marks which options appear in any key. When the adapter reports
 * a click, the callback greys out options in other groups that never share a key with the chosen
 * one. On confirm, checkCondition matches the full selection against the keys and checks the
 * quantity before addToCartService posts.
 */
package com.galnovik.dpmm.common;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.http.HttpManager;
import com.galnovik.dpmm.main.fragment.cart.view.AddAndSubtractSignView;
import com.galnovik.dpmm.main.fragment.main.model.SpecBean;
import com.galnovik.dpmm.main.fragment.main.model.Stock;
import com.galnovik.dpmm.placeorder.view.NoScrollLinearLayoutManager;
import com.galnovik.dpmm.sp.LoginSpUtils;
import com.galnovik.dpmm.util.GlideUtils;
import com.galnovik.mvparm.http.ResponseBean;
import com.galnovik.mvparm.http.interf.ICallBackData;
import com.galnovik.mvparm.util.ShowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddToCartSetDialogFragment extends DialogFragment implements View.OnClickListener {

    private ImageView goodsImg;
    private TextView goodsName;
    private TextView goodsPrice;
    private SpecificationsAdapter specificationsAdapter;
    private AddAndSubtractSignView number;
    private EditText remark;

    private String id, img, name, price;
    private List<SpecBean> specBeans;
    private List<Stock> stocks;
    /**
     * Each key is a list of "specId:childId" pairs from one stock's speccontrast, for example
     * ["1:3","2:7"], mapped to that stock. initSpecBean builds it, and the selection callback and
     * checkCondition read it.
     */
    private Map<List<String>, Stock> stockcontrastMap;

    private int totalNumber;
    private TextView enter;
    /**
     * The adapter calls this after marking the clicked option selected and before replaceData
     * redraws the list, so the hasStock flags set here show at once.
     */
    SpecificationsAdapter.OnSelectedStandardCallback onSelectedStandardCallback = new SpecificationsAdapter.OnSelectedStandardCallback() {
        @Override
        public void onslected(String specId, SpecBean.ChildBean selectedChildBean) {
            List<SpecBean> specificationsAdapterData = specificationsAdapter.getData();
            List<String> stockContras = new ArrayList<>();
            // The clicked option's own group is skipped, so its options keep their current flags.
            for (SpecBean specBean : specificationsAdapterData) {
                if(specId.equals(specBean.getId())){
                    continue;
                }

                for (SpecBean.ChildBean child : specBean.getChild()) {
                    // The pair list is rebuilt for each child, and children that are already
                    // selected keep their flag.
                    stockContras.clear();
                    if (child.isSelected()) {
                        continue;
                    }
                    // For example, after option 3 of spec 1 is picked, option 7 of spec 2 is
                    // tested against keys holding both "1:3" and "2:7". If no key holds both,
                    // option 7 gets hasStock false and the adapter leaves it without a click
                    // listener.
                    stockContras.add(specId + ":" + selectedChildBean.getId());
                    stockContras.add(specBean.getId() + ":" + child.getId());

                    int matchCount = 0;
                    for (List<String> strings : stockcontrastMap.keySet()) {
                        if(strings.containsAll(stockContras)){
                            matchCount++;
                        }
                    }
                    child.setHasStock(matchCount == 0? false: true);
                }

            }
            Log.d("AddToCartSetDialogFragm", "specificationsAdapterData:" + specificationsAdapterData);
        }
    };

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.buy_selected_dialog_fragment, container, false);
        Dialog dialog = getDialog();
        // requestWindowFeature must run before the dialog's content is set, which is why it is
        // called while the view is being built.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Only the gravity is set here; the full-width size is applied later in onStart.
            lp.gravity = Gravity.BOTTOM; // 设置Gravity
        }

        enter = view.findViewById(R.id.enter_add_to_cart);
        goodsImg = view.findViewById(R.id.goods_img);
        goodsName = view.findViewById(R.id.goods_name);
        goodsPrice = view.findViewById(R.id.goods_price);
        RecyclerView recyclerView = view.findViewById(R.id.rcv_label_container);
        recyclerView.setLayoutManager(new NoScrollLinearLayoutManager(getContext()));
        specificationsAdapter = new SpecificationsAdapter(getContext());
        specificationsAdapter.bindToRecyclerView(recyclerView);
        specificationsAdapter.setOnSelectedStandardCallback(onSelectedStandardCallback);

        number = view.findViewById(R.id.goods_num_input);
        number.openNumberInput();
        // The quantity starts at 0, so addToCart refuses until the user raises it.
        number.setQuantity(0);
        remark = view.findViewById(R.id.goods_remark_content);

        view.findViewById(R.id.enter_add_to_cart).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        return view;
    }

    /**
     * Call this only after onCreateView, because initView uses the views. A null stock list closes
     * the dialog. If the spec list is missing, the values are stored but the views and stock map
     * are left as they were; if only a display field is missing, just the specs and stock map are
     * built, so a choice can still be checked against the stock.
     */
    public void setData(String id, String img, String name, String price, List<SpecBean> specBeans, List<Stock> stocks, int totalNumber) {
        this.id = id;
        this.img = img;
        this.name = name;
        this.price = price;
        this.specBeans = specBeans;
        this.stocks = stocks;
        this.totalNumber = totalNumber;
        if (this.stocks == null) {
            dismiss();
            return;
        }
        if (TextUtils.isEmpty(img)
                || TextUtils.isEmpty(name)
                || TextUtils.isEmpty(price)
                || specBeans == null) {
            if (specBeans != null) initSpecBean();
            return;
        }
        initView();
    }

    private void initView() {
        // totalNumber becomes the upper limit of the quantity input.
        number.setLimitNum(totalNumber);
        // The list is emptied first, so old specs are not shown when specBeans is null.
        specificationsAdapter.setNewData(null);

        GlideUtils.loadCenter(getActivity(), img, goodsImg);
        goodsName.setText(name);
        goodsPrice.setText(getString(R.string.goods_price, price));
        if (specBeans != null) {
            initSpecBean();
        }
    }

    /**
     * Rebuilds stockcontrastMap from stocks, clears every option's selected flag, sets hasStock
     * through handleAllHasStock, and then passes the list to the adapter. It needs stocks to be
     * non-null, which setData checks.
     */
    private void initSpecBean() {
        stockcontrastMap = new HashMap<>();
        for (Stock stock : stocks) {
            // Stocks whose number is the string "0" get no key, so an option found only in them
            // ends up marked as having no stock.
            if (stock.getNumber().equals("0")) {
                continue;
            }
            List<String> stockContras = new ArrayList<>();
            Map<String, String> speccontrast = stock.getSpeccontrast();
            Set<String> strings = speccontrast.keySet();
            for (String specId : strings) {
                String childId = speccontrast.get(specId);
                stockContras.add(specId + ":" + childId);
            }
            stockcontrastMap.put(stockContras, stock);
        }
        for (SpecBean specBean : specBeans) {
            List<SpecBean.ChildBean> child = specBean.getChild();
            for (SpecBean.ChildBean childBean : child) {
                childBean.setSelected(false);
            }
        }
        handleAllHasStock(specBeans);
        specificationsAdapter.setNewData(specBeans);

    }

    @Override
    public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is created, so the no-title style and
        // the bottom_dialog theme apply to it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.bottom_dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // Runs in onStart, when the dialog window exists, and makes it full width with a
            // height that wraps its content.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.enter_add_to_cart:
                addToCart();
                break;
        }
    }

    /**
     * A quantity of zero or less is rejected with a toast. With no spec groups, the item is posted
     * with an empty stock_id. Otherwise checkCondition must return a stock, and each failure there
     * has already shown its own toast.
     */
    private void addToCart() {
        if (number.getQuantity() <= 0) {
            ShowToast.showToast(getString(R.string.tip_2));
            return;
        }
        if (specBeans == null || specBeans.size() == 0) {
            addToCartService(null);
        } else {
            Stock stock = checkCondition();
            if(stock != null){
                addToCartService(stock);
            }
        }
    }

    /**
     * Collects "specId:childId" for every selected option. The adapter keeps at most one option
     * selected per group, so fewer pairs than groups means a group is still unpicked. It then
     * gathers stocks whose key contains every pair and compares the quantity with the first one's
     * number. For example, quantity 5 against number "3" shows a toast naming 3 and returns null,
     * while quantity 3 returns that stock.
     */
    private Stock checkCondition() {
        List<SpecBean> data = specificationsAdapter.getData();
        List<String> selectedSpecList = new ArrayList<>();
        for (SpecBean specBean : data) {
            List<SpecBean.ChildBean> child = specBean.getChild();
            for (SpecBean.ChildBean childBean : child) {
                if (childBean.isSelected()) {
                    selectedSpecList.add(specBean.getId() + ":" + childBean.getId());
                }
            }
        }
        if (selectedSpecList.size() < specificationsAdapter.getData().size()) {
            ShowToast.showToast("请选择所有类型规格以保证获取准确库存");
            return null;
        }
        List<Stock> specStocks = new ArrayList<>();
        Set<List<String>> strings = stockcontrastMap.keySet();
        for (List<String> stringList : strings) {
            if (stringList.containsAll(selectedSpecList)) {
                Stock stock = stockcontrastMap.get(stringList);
                Log.d("AddToCartSetDialogFragm", "stock:" + stock);
                specStocks.add(stock);
            }
        }
        if (specStocks.size() == 0) {
            ShowToast.showToast("您选择的规格组合暂无库存");
            return null;
        } else {
            // When several keys contain the selection, only the first in HashMap iteration order
            // is used.
            String stockNumber = specStocks.get(0).getNumber();
            if (number.getQuantity() > Integer.valueOf(stockNumber)) {
                ShowToast.showToast("选择的规格剩余库存为" + stockNumber + "件");
                return null;
            } else {
                return specStocks.get(0);
            }
        }

    }

    /**
     * 添加至购物车
     */
    private void addToCartService(Stock stock) {
        // The request carries the goods id, the user id, the stock id (empty when there is no
        // stock), the note and the quantity. The dialog closes only on success; on error it stays
        // open and shows the message.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("user_id", LoginSpUtils.getUserId());
        params.put("stock_id", stock == null? "": stock.getId() + "");
        params.put("note", remark.getText().toString());
        params.put("number", number.getQuantity() + "");
        HttpManager.doPost(ResponseBean.class, "Cart/add_cart", params, new ICallBackData<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean data) {
                ShowToast.showToast(data.getMsg());
                dismiss();
            }

            @Override
            public void onError(String msg) {
                ShowToast.showToast(msg);
            }
        });
    }

    /**
     * An option counts as having stock when its "specId:childId" pair appears in at least one key,
     * whatever else is selected. This sets the state before any click.
     */
    private void handleAllHasStock(List<SpecBean> specBeans) {
        for (SpecBean specBean : specBeans) {
            List<SpecBean.ChildBean> child = specBean.getChild();
            for (SpecBean.ChildBean childBean : child) {
                int matchCount = 0;
                for (List<String> strings : stockcontrastMap.keySet()) {
                    if (strings.contains(specBean.getId() + ":" + childBean.getId())) {
                        matchCount++;
                    }
                }
                childBean.setHasStock(matchCount == 0? false: true);
            }
        }
    }
}

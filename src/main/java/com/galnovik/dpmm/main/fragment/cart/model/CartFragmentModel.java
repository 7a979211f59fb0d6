/*
 * Holds the cart logic behind the cart presenter: loading the user's cart grouped by shop,
 * totalling selected items, checking whether all are selected, deleting the selection, deciding
 * whether it can be submitted, and saving an item remark. The network methods post through
 * HttpManager with the stored user id or item ids, show server or error messages as toasts, and
 * report back through presenter callbacks. The other methods compute their result from the list
 * passed in and report it at once.
 */
package com.galnovik.dpmm.main.fragment.cart.model;

import android.util.SparseArray;

import com.galnovik.dpmm.http.HttpManager;
import com.galnovik.dpmm.main.fragment.cart.presenter.CartFragmentPresenter;
import com.galnovik.dpmm.sp.LoginSpUtils;
import com.galnovik.mvparm.base.BaseModel;
import com.galnovik.mvparm.http.ResponseBean;
import com.galnovik.mvparm.http.interf.ICallBackData;
import com.galnovik.mvparm.util.ShowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartFragmentModel extends BaseModel<CartFragmentPresenter> {
    public CartFragmentModel(CartFragmentPresenter presenter) {
        super(presenter);
    }


    public void getCartlistBean() {
        Map param = new HashMap<>();
        param.put("user_id", LoginSpUtils.getUserId());
        HttpManager.doPost(ShopCartBean.class, "Cart/index_cart", param, new ICallBackData<ShopCartBean>() {
            @Override
            public void onSuccess(ShopCartBean shopCartBean) {
                List<ShopCartBean.CartInfoBean> shopCartList = new ArrayList<>();

                List<Integer> shopIdList = new ArrayList<>();
                SparseArray<List<ShopCartBean.CartInfoBean>> group = new SparseArray<>();
                // Items are grouped by shop id, with shops in first-seen order in shopIdList and
                // items in their original order within each shop; for example A1, B1, A2 becomes
                // A1, A2, B1.
                for (ShopCartBean.CartInfoBean item : shopCartBean.getCartInfoBean()) {
                    if (group.indexOfKey(item.getShopId()) < 0) {//shopId分组, group没有就新建
                        shopIdList.add(item.getShopId());
                        group.put(item.getShopId(), new ArrayList<>());
                    }
                    group.get(item.getShopId()).add(item);
                }
                // group.size() equals shopIdList.size() because each new id is added to both
                // together, so shopIdList.get(i) always has a matching group.
                for (int i = 0; i < group.size(); i++) {//遍历shopId的Cart
                    shopCartList.addAll(group.get(shopIdList.get(i)));
                }
                mPresenter.resultCartlistBean(shopCartList);
            }

            @Override
            public void onError(String errorMsg) {
                ShowToast.showToast(errorMsg);
                // On error no list is sent; the presenter's dismiss is called instead.
                mPresenter.dismiss();
            }
        });
    }

    public void getTotleSelectedPrice(List<ShopCartBean.CartInfoBean> shopCartData) {
        // The total sums price times count over selected items only; an item at 9.5 with count 2
        // plus any unselected items gives 19.0, kept as a float.
        float totle = 0.0f;
        for (ShopCartBean.CartInfoBean info:shopCartData){
            if(info.isSelect()){
                totle+=info.getPrice()*info.getCount();
            }
        }
        mPresenter.resultTotleSelectedPrice(totle);
    }

    public void checkIsAllSelected(List<ShopCartBean.CartInfoBean> shopCartData) {
        // A null or empty list counts as not all selected. Otherwise allSelected is true only when no
        // item is unselected.
        boolean allSelected=false;
        if(shopCartData==null||shopCartData.size()==0){
            allSelected=false;
        }else {
            for(ShopCartBean.CartInfoBean info:shopCartData){
                if(!info.isSelect()){
                    allSelected = false;
                    break;
                }
                allSelected=true;
            }
        }
        mPresenter.resultcheckIsAllSelected(allSelected);
    }

    public void deleteAllSeletedData(List<ShopCartBean.CartInfoBean> shopCartData) {
        // An empty list returns with no toast and no presenter callback.
        if(shopCartData.size()==0){
            return;
        }
        StringBuilder ids = new StringBuilder();
        for(ShopCartBean.CartInfoBean info:shopCartData){
            if(info.isSelect()){
                // Product ids of selected items are joined with commas and the trailing comma is
                // removed below; ids 3 and 7 give "3,7".
                ids.append(info.getProductId()).append(",");
            }
        }
        // With nothing selected no request is sent; a toast is shown and the presenter is not
        // called.
        if(ids.length()==0){
            ShowToast.showToast("\u8bf7\u5148\u9009\u62e9\u5546\u54c1");
            return;
        }
        ids.deleteCharAt(ids.length()-1);
        Map param = new HashMap<>();
        param.put("ids",ids.toString());
        HttpManager.doPost(ResponseBean.class, "Cart/del_cart", param, new ICallBackData<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean bean) {
                ShowToast.showToast(bean.getMsg());
                mPresenter.resultdeleteAllSeletedData(true);
            }

            @Override
            public void onError(String errorMsg) {
                ShowToast.showToast(errorMsg);
                mPresenter.resultdeleteAllSeletedData(false);
            }
        });
    }

    /**
     * 是否可以提交商品到下单页
     * @param shopCartData
     */
    public void checkWhetherSubmitGoods(List<ShopCartBean.CartInfoBean> shopCartData) {
        // type is 0 when some items are selected, 1 when nothing is selected, and 2 when every
        // item is (maxCount equals selectCount). submitData keeps the selected items in list order.
        int type = 0;//默认提交
        int selectCount = 0;//选中的条数
        int maxCount = 0;
        List<ShopCartBean.CartInfoBean> submitData = new ArrayList<>();//选中提交的商品
        // Every item counts toward maxCount, so it ends equal to the list size; an empty list
        // leaves selectCount at 0 and gives type 1.
        for(ShopCartBean.CartInfoBean info:shopCartData){
            maxCount++;
            if(info.isSelect()){
                selectCount++;
                submitData.add(info);
            }
        }
        if(selectCount==0){
            type=1;
        }else if(maxCount==selectCount){
            type =2;
        }
        mPresenter.resultWhetherSubmitGoods(type,submitData);
    }

    /**
     * The id is sent as a string alongside the user id and remark text; the presenter only
     * receives a success flag.
     */
    public void submitRemarks(int id, String remarks) {
        Map param = new HashMap<>();
        param.put("user_id",LoginSpUtils.getUserId());
        param.put("id",String.valueOf(id));
        param.put("remark",remarks);
        HttpManager.doPost(ResponseBean.class, "Cart/add_remark", param, new ICallBackData<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean bean) {
                ShowToast.showToast(bean.getMsg());
                mPresenter.resubmitRemarkSuccess(true);
            }

            @Override
            public void onError(String tip) {
                ShowToast.showToast(tip);
                mPresenter.resubmitRemarkSuccess(false);
            }
        });
    }
}

/*
 * Loads one page of a brand series' products and adds products to the cart over HTTP, reporting
 * each outcome back to the presenter given at construction. The product listing uses a GET whose
 * result becomes either data or an empty-state signal. Adding to the cart uses a POST that also
 * shows a toast with the server or error message.
 */
package com.galnovik.dpmm.main.fragment.brand.details.model;

import com.galnovik.dpmm.http.HttpManager;
import com.galnovik.dpmm.loadempty.LoadEmptyUtil;
import com.galnovik.dpmm.main.fragment.brand.details.presenter.BrandGoodsPresenter;
import com.galnovik.dpmm.sp.LoginSpUtils;
import com.galnovik.mvparm.base.BaseModel;
import com.galnovik.mvparm.http.ResponseBean;
import com.galnovik.mvparm.http.interf.ICallBackData;
import com.galnovik.mvparm.util.ShowToast;
import com.galnovik.mvparm.util.VerificationUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 品牌合集产品
 */
public class BrandGoodsModel extends BaseModel<BrandGoodsPresenter>{
    public BrandGoodsModel(BrandGoodsPresenter presenter) {
        super(presenter);
    }

    /**
     * status is sent as hot_status and brand_bn_id as class_id; every request asks for five items
     * per page through pagenum, and page_index is sent as text.
     */
    public void requestData(String status, String brand_bn_id, int page_index, Integer is_push) {
        Map map = new HashMap();
        map.put("hot_status", status);//产品状态
        map.put("class_id", brand_bn_id);//品牌系列id
        map.put("page", page_index + "");
        map.put("pagenum", "5");

        // A null is_push leaves type out of the query entirely.
        if(is_push!=null){
            map.put("type", is_push.toString());
        }

        HttpManager.doGet(BrandGoodsBean.class, "class/getGoodsByBrand", map, new ICallBackData<BrandGoodsBean>() {

            @Override
            public void onSuccess(BrandGoodsBean bean) {
                if (VerificationUtil.noEmpty(bean)){
                    List<BrandGoodsBean.GoodsBean> goodsBeanList=bean.getGoods();
                    // A response with an empty goods list is handled the same as an empty body, so
                    // the view shows the no-content text instead of receiving a blank page.
                    if(goodsBeanList.size()==0){
                        mPresenter.resultLoadEmpty(LoadEmptyUtil.TYPE_TXT, LoadEmptyUtil.NO_CONTENT_YET);
                    }else {
                        mPresenter.resultData(bean);
                    }
                }else {
                    mPresenter.resultLoadEmpty(LoadEmptyUtil.TYPE_TXT, LoadEmptyUtil.NO_CONTENT_YET);
                }
            }

            @Override
            public void onError(String errorMsg) {
                // Failures use the network empty-state type and carry the error text.
                mPresenter.resultLoadEmpty(LoadEmptyUtil.TYPE_NET, errorMsg);
            }
        });
    }

    //加入购物车
    public void addCart(String goods_id) {
        Map map=new HashMap();
        map.put("id",goods_id);//商品id
        map.put("user_id", LoginSpUtils.getUserId());

        HttpManager.doPost(ResponseBean.class, "Cart/add_cart", map, new ICallBackData<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean bean) {
                mPresenter.resultAddCart(true);
                ShowToast.showToast(bean.getMsg());
            }

            @Override
            public void onError(String errorMsg) {
                mPresenter.resultAddCart(false);
                ShowToast.showToast(errorMsg);
            }
        });
    }
}

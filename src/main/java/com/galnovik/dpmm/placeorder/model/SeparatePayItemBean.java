/*
 * Holds one brand's share of a split payment: the brand name, how many items it covers, their
 * total price and the cart items themselves, which SeparatePayItemAdapter reads to fill each row.
 */
package com.galnovik.dpmm.placeorder.model;

import com.galnovik.dpmm.main.fragment.cart.model.ShopCartBean;

import java.util.List;

public class SeparatePayItemBean {

    private String brandName;//品牌名称
    private int itemNumber;//品牌项目总数
    private float totlePrice;//品牌项目总价格
    /**
     * The cart items belonging to this brand; itemNumber and totlePrice are set separately and are
     * not computed from this list here.
     */
    private List<ShopCartBean.CartInfoBean> cartlistBeanList;

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String aBrandName) {
        brandName = aBrandName;
    }

    public int getItemNumber() {
        return itemNumber;
    }

    public void setItemNumber(int aItemNumber) {
        itemNumber = aItemNumber;
    }

    public float getTotlePrice() {
        return totlePrice;
    }

    public void setTotlePrice(float aTotlePrice) {
        totlePrice = aTotlePrice;
    }

    public List<ShopCartBean.CartInfoBean> getCartlistBeanList() {
        return cartlistBeanList;
    }

    public void setCartlistBeanList(List<ShopCartBean.CartInfoBean> aCartlistBeanList) {
        cartlistBeanList = aCartlistBeanList;
    }

    @Override
    public String toString() {
        // Lists every field, printing the cart item list through its own toString.
        return "SeparatePayItemBean{" +
                "brandName='" + brandName + '\'' +
                ", itemNumber=" + itemNumber +
                ", totlePrice=" + totlePrice +
                ", cartlistBeanList=" + cartlistBeanList +
                '}';
    }
}

/*
 * Immutable pair of a goods type string and an int goods count. Neither is checked, so the count
 * may be negative or the type null.
 */
package com.galnovik.dpmm.event;

public class LimitedOrNoLimitedGoodsEvent implements Event {
    private String goodsType;
    private int goodsNum;

    public LimitedOrNoLimitedGoodsEvent(String goodsType, int goodsNum) {
        this.goodsType = goodsType;
        this.goodsNum = goodsNum;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public int getGoodsNum() {
        return goodsNum;
    }
}

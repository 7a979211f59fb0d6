/*
 * Pairs an int goods type with a goods number held as a String, the reverse of the types in
 * LimitedOrNoLimitedGoodsEvent.
 */
package com.galnovik.dpmm.event;

public class MainNewAndLiveEvent implements Event {
    private int goodsType;
    private String goodsNum;

    public MainNewAndLiveEvent(int goodsType, String goodsNum) {
        this.goodsType = goodsType;
        this.goodsNum = goodsNum;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public String getGoodsNum() {
        return goodsNum;
    }
}

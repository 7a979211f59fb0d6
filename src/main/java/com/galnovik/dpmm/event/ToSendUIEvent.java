/*
 * Immutable bundle of three flags and an int price. It combines the flags of AddPriceEvent with
 * the price fields of ToBatchRelayUIEvent.
 */
package com.galnovik.dpmm.event;

public class ToSendUIEvent implements Event {
    private boolean isBrand;
    private boolean isAddPrice;
    private int price;
    private boolean isSearch;


    /**
     * The argument order is isBrand, isAddPrice, price, isSearch. Swapping the booleans at a call
     * site still compiles, so positions must be matched with care.
     */
    public ToSendUIEvent(boolean isBrand, boolean isAddPrice, int price, boolean isSearch) {
        this.isBrand = isBrand;
        this.isAddPrice = isAddPrice;
        this.price = price;
        this.isSearch = isSearch;
    }

    public boolean isSearch() {
        return isSearch;
    }

    public boolean isBrand() {
        return isBrand;
    }

    public boolean isAddPrice() {
        return isAddPrice;
    }

    public int getPrice() {
        return price;
    }
}

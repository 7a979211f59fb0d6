/*
 * Carries an add-price flag and an int price. The price is stored even when isAddPrice is false,
 * so receivers decide whether it applies.
 */
package com.galnovik.dpmm.event;

public class ToBatchRelayUIEvent implements Event {
    private boolean isAddPrice;
    private int price;

    public ToBatchRelayUIEvent(boolean isAddPrice, int price) {
        this.isAddPrice = isAddPrice;
        this.price = price;
    }

    public boolean isAddPrice() {
        return isAddPrice;
    }

    public int getPrice() {
        return price;
    }
}

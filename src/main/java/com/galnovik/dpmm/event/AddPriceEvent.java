/*
 * Immutable payload with two flags fixed at construction. It has no setters, so a receiver cannot
 * change them.
 */
package com.galnovik.dpmm.event;

public class AddPriceEvent implements Event {
    private boolean isBrand;
    private boolean isSearch;


    public AddPriceEvent(boolean isBrand, boolean isSearch) {
        this.isBrand = isBrand;
        this.isSearch = isSearch;
    }

    public boolean isBrand() {
        return isBrand;
    }

    public boolean isSearch() {
        return isSearch;
    }
}

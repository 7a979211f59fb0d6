package com.galnovik.dpmm.main.fragment.main.model;

import java.util.Map;

/**
 * Stock of one spec combination: speccontrast maps each spec group id to the chosen option id.
 */
public class Stock {
    private String id;
    private String number;
    private Map<String, String> speccontrast;

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public Map<String, String> getSpeccontrast() {
        return speccontrast;
    }

    @Override
    public String toString() {
        return "Stock{id=" + id + ", number=" + number + ", speccontrast=" + speccontrast + "}";
    }
}

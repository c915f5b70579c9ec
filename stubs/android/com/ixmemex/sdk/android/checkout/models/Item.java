/*
 * Name, quantity and amount are fixed; the SKU code and description are set later.
 */
package com.ixmemex.sdk.android.checkout.models;

import java.io.Serializable;

/**
 * Stand-in for the card checkout SDK's Item model.
 */
public class Item implements Serializable {

    private final String name;
    private final int quantity;
    private final TotalAmount totalAmount;
    private String skuCode, description;

    public Item(String name, int quantity, TotalAmount totalAmount) {
        this.name = name;
        this.quantity = quantity;
        this.totalAmount = totalAmount;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

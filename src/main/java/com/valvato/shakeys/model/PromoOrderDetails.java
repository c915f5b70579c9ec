/*
 * Describes one line of a promo order: an item code, a whole-number quantity and an amount held as
 * text. The quantity can be used in arithmetic directly, but the amount must be parsed first.
 */
package com.valvato.shakeys.model;

public class PromoOrderDetails {


    String ItemCode;
    int Qty;
    String Amount;

    public PromoOrderDetails(String itemCode, int qty, String amount) {
        ItemCode = itemCode;
        Qty = qty;
        Amount = amount;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }
}

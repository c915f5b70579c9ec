/*
 * Serializable here; the PayPal SDK's item is Parcelable.
 */
package com.paypal.android.sdk.payments;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Stand-in for the PayPal SDK's PayPalItem: one line of a payment.
 */
public class PayPalItem implements Serializable {

    private final String name, currency, sku;
    private final Integer quantity;
    private final BigDecimal price;

    public PayPalItem(String name, Integer quantity, BigDecimal price, String currency, String sku) {
        this.name = name;
        this.quantity = quantity;
        this.price = price;
        this.currency = currency;
        this.sku = sku;
    }

    public static BigDecimal getItemTotal(PayPalItem[] items) {
        BigDecimal total = BigDecimal.ZERO;
        for (PayPalItem item : items) {
            total = total.add(item.price.multiply(new BigDecimal(item.quantity)));
        }
        return total;
    }
}

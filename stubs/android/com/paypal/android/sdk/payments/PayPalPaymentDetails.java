/*
 * Serializable here; the PayPal SDK's details are Parcelable.
 */
package com.paypal.android.sdk.payments;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Stand-in for the PayPal SDK's PayPalPaymentDetails.
 */
public class PayPalPaymentDetails implements Serializable {

    private final BigDecimal shipping, subtotal, tax;

    public PayPalPaymentDetails(BigDecimal shipping, BigDecimal subtotal, BigDecimal tax) {
        this.shipping = shipping;
        this.subtotal = subtotal;
        this.tax = tax;
    }

    BigDecimal total() {
        return subtotal.add(shipping).add(tax);
    }
}

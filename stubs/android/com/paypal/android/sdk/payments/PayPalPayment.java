/*
 * Serializable here; the PayPal SDK's payment is Parcelable.
 */
package com.paypal.android.sdk.payments;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Stand-in for the PayPal SDK's PayPalPayment.
 */
public class PayPalPayment implements Serializable {

    private final BigDecimal amount;
    private final String currency, shortDescription, intent;
    private PayPalItem[] items;
    private PayPalPaymentDetails paymentDetails;

    public PayPalPayment(BigDecimal amount, String currency, String shortDescription, String intent) {
        this.amount = amount;
        this.currency = currency;
        this.shortDescription = shortDescription;
        this.intent = intent;
    }

    public PayPalPayment items(PayPalItem[] items) {
        this.items = items;
        return this;
    }

    public PayPalPayment paymentDetails(PayPalPaymentDetails paymentDetails) {
        this.paymentDetails = paymentDetails;
        return this;
    }

    /** As the SDK: a positive amount that, with details given, equals subtotal + shipping + tax. */
    public boolean isProcessable() {
        return amount != null && amount.signum() > 0
                && (paymentDetails == null || paymentDetails.total().compareTo(amount) == 0);
    }
}

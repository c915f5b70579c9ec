package com.paypal.android.sdk.payments;

/**
 * For tests only: makes the PayPal stand-in approve its payments with the given id (null: cancel
 * again, as it does by default).
 */
public class PayPalTestAccess {

    public static void setPaid(String paymentId) {
        PaymentActivity.paidId = paymentId;
    }
}

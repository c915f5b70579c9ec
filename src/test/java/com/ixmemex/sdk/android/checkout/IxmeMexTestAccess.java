package com.ixmemex.sdk.android.checkout;

/**
 * For tests only: makes the card checkout stand-in answer paid (false: cancelled again, as it does
 * by default).
 */
public class IxmeMexTestAccess {

    public static void setPaid(boolean paid) {
        IxmeMexCheckoutActivity.paid = paid;
    }
}

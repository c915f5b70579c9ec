package com.ixmemex.sdk.android.checkout;

/**
 * Stand-in for the card checkout SDK's callback.
 */
public interface IxmeMexCheckoutCallback {

    void onCheckoutSuccess();

    void onCheckoutCanceled();

    void onCheckoutFailure(String message);
}

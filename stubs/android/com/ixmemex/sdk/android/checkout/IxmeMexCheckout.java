package com.ixmemex.sdk.android.checkout;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the card checkout SDK's client: turns IxmeMexCheckoutActivity's result (request
 * code 707) into the callback.
 */
public class IxmeMexCheckout {

    private final String clientKey;
    private final IxmeMexCheckoutCallback callback;

    public IxmeMexCheckout(String clientKey, IxmeMexCheckoutCallback callback) {
        this.clientKey = clientKey;
        this.callback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 707) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            callback.onCheckoutSuccess();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCheckoutCanceled();
        } else {
            callback.onCheckoutFailure("Checkout failed with result " + resultCode);
        }
    }
}

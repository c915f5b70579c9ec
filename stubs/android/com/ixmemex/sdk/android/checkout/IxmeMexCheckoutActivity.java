package com.ixmemex.sdk.android.checkout;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the card checkout screen: it takes no payment and answers cancelled at once. Only
 * a test can set paid (through a class of this package under src/test), and then the checkout
 * comes back successful.
 */
public class IxmeMexCheckoutActivity extends Activity {

    static boolean paid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(paid ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}

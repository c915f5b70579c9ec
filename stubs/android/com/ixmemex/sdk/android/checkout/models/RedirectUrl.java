/*
 * Stores the success, failure and cancel addresses.
 */
package com.ixmemex.sdk.android.checkout.models;

import java.io.Serializable;

/**
 * Stand-in for the card checkout SDK's RedirectUrl model.
 */
public class RedirectUrl implements Serializable {

    private final String successUrl, failureUrl, cancelUrl;

    public RedirectUrl(String successUrl, String failureUrl, String cancelUrl) {
        this.successUrl = successUrl;
        this.failureUrl = failureUrl;
        this.cancelUrl = cancelUrl;
    }
}

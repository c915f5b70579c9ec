package com.ixmemex.sdk.android.checkout.models;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Stand-in for the card checkout SDK's TotalAmount model.
 */
public class TotalAmount implements Serializable {

    private final BigDecimal value;
    private final String currency;

    public TotalAmount(BigDecimal value, String currency) {
        this.value = value;
        this.currency = currency;
    }
}

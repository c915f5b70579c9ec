package com.ixmemex.sdk.android.checkout.models;

import java.io.Serializable;

/**
 * Stand-in for the card checkout SDK's Contact model.
 */
public class Contact implements Serializable {

    private final String phone, email;

    public Contact(String phone, String email) {
        this.phone = phone;
        this.email = email;
    }
}

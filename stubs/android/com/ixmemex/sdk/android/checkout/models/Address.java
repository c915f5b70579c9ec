/*
 * Only stores the six address strings it is given.
 */
package com.ixmemex.sdk.android.checkout.models;

/**
 * Stand-in for the card checkout SDK's Address model.
 */
public class Address {

    private final String line1, line2, city, state, zipCode, countryCode;

    public Address(String line1, String line2, String city, String state, String zipCode, String countryCode) {
        this.line1 = line1;
        this.line2 = line2;
        this.city = city;
        this.state = state;
        this.zipCode = zipCode;
        this.countryCode = countryCode;
    }
}

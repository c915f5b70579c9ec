/*
 * Stores three names, plus a contact set afterwards.
 */
package com.ixmemex.sdk.android.checkout.models;

import java.io.Serializable;

/**
 * Stand-in for the card checkout SDK's Buyer model.
 */
public class Buyer implements Serializable {

    private final String firstName, middleName, lastName;
    private Contact contact;

    public Buyer(String firstName, String middleName, String lastName) {
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }
}

/*
 * Keeps its own copy of the item list and holds metadata as JSON text; it parcels itself as one
 * Serializable, which CREATOR reads back.
 */
package com.ixmemex.sdk.android.checkout.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the card checkout SDK's Checkout model; it travels in a Bundle as a Parcelable.
 */
public class Checkout implements Parcelable, Serializable {

    private final TotalAmount totalAmount;
    private final Buyer buyer;
    private final ArrayList<Item> items;
    private final String requestReferenceNumber;
    private final RedirectUrl redirectUrl;
    private String metadata;

    public Checkout(TotalAmount totalAmount, Buyer buyer, List<Item> items, String requestReferenceNumber,
                    RedirectUrl redirectUrl) {
        this.totalAmount = totalAmount;
        this.buyer = buyer;
        this.items = new ArrayList<>(items);
        this.requestReferenceNumber = requestReferenceNumber;
        this.redirectUrl = redirectUrl;
    }

    public void setMetadata(JSONObject metadata) {
        this.metadata = metadata.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeSerializable(this);
    }

    public static final Creator<Checkout> CREATOR = new Creator<Checkout>() {
        public Checkout createFromParcel(Parcel in) {
            return (Checkout) in.readSerializable();
        }

        public Checkout[] newArray(int size) {
            return new Checkout[size];
        }
    };
}

package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the PayPal SDK's PaymentConfirmation: the approved payment's id.
 */
public class PaymentConfirmation implements Parcelable {

    private final String paymentId;

    PaymentConfirmation(String paymentId) {
        this.paymentId = paymentId;
    }

    /**
     * JSON here; the PayPal SDK returns a ProofOfPayment object.
     */
    public JSONObject getProofOfPayment() {
        Map<String, String> proof = new HashMap<>();
        proof.put("id", paymentId);
        proof.put("state", "approved");
        return new JSONObject(proof);
    }

    /**
     * The SDK's also carries a client block and more response fields.
     */
    public JSONObject toJSONObject() {
        Map<String, Object> confirmation = new HashMap<>();
        confirmation.put("response", getProofOfPayment());
        confirmation.put("response_type", "payment");
        return new JSONObject(confirmation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(paymentId);
    }

    public static final Creator<PaymentConfirmation> CREATOR = new Creator<PaymentConfirmation>() {
        public PaymentConfirmation createFromParcel(Parcel in) {
            return new PaymentConfirmation(in.readString());
        }

        public PaymentConfirmation[] newArray(int size) {
            return new PaymentConfirmation[size];
        }
    };
}

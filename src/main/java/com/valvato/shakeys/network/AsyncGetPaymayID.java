package com.valvato.shakeys.network;

import android.content.Context;

import com.valvato.shakeys.callback.CallbackOrderUpdate;

/**
 * Records the result of a card checkout for an order, as AsyncOrderUpdate does.
 */
public class AsyncGetPaymayID extends AsyncOrderUpdate {

    public AsyncGetPaymayID(Context mcontext, String transactionNo, String paymentId, int status, CallbackOrderUpdate callback) {
        super(mcontext, transactionNo, paymentId, status, callback, 0);
    }
}

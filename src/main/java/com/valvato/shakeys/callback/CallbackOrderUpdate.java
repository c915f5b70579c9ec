package com.valvato.shakeys.callback;

/**
 * Called once a payment's result has been recorded for the order.
 */
public interface CallbackOrderUpdate {
    void CallbackOrderUpdate();
}

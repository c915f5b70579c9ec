package com.valvato.shakeys.callback;

/**
 * Called once the SuperCard has been added to the account.
 */
public interface CallbackUpdateSupercard {
    void CallbackUpdateSupercard();
}

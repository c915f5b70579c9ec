package com.valvato.shakeys;

/**
 * Only constructed (AdapterCoupon); none of its members is used.
 */
public class ShakeysShared {
    public ShakeysShared() {
    }
}

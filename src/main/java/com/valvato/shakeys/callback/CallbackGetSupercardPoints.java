package com.valvato.shakeys.callback;

/**
 * Answer of AsyncGetSupercardPoints: the card's points, the days left before it expires (an
 * integer as text) and its expiry date.
 */
public interface CallbackGetSupercardPoints {
    void CallbackGetSupercardPoints(String points, String daysLeft, String expiryDate);
}

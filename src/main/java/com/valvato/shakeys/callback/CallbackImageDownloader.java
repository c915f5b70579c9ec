package com.valvato.shakeys.callback;

import android.graphics.Bitmap;

/**
 * Hands a downloaded picture to the list row at position.
 */
public interface CallbackImageDownloader {
    void CallbackImageDownloader(int position, Bitmap bitmap);
}

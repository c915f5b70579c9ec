package com.google.android.gms.common;

import android.app.Activity;

/**
 * Stand-in for Play services' ConnectionResult: a result without a resolution.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Always false; real results may carry a resolution.
     */
    public boolean hasResolution() {
        return false;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void startResolutionForResult(Activity activity, int requestCode) {
    }
}

package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessTokenTracker: the stand-in keeps no current token, so it
 * never reports a change.
 */
public abstract class AccessTokenTracker {

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
    }

    public void stopTracking() {
    }
}

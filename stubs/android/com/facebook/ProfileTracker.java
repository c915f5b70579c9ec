package com.facebook;

/**
 * Stand-in for the Facebook SDK's ProfileTracker: the stand-in keeps no current profile, so it
 * never reports a change.
 */
public abstract class ProfileTracker {

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
    }

    public void stopTracking() {
    }
}

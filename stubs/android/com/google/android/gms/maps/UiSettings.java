package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UiSettings: the stand-in map draws no controls.
 */
public class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}

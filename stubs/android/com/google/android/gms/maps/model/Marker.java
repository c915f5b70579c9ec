package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Marker: its place, icon, title and whether its info window is shown.
 */
public final class Marker {

    final LatLng position;
    final BitmapDescriptor icon;
    String title;
    boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
        title = options.title;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}

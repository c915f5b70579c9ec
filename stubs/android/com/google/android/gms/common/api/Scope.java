package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Scope.
 */
public final class Scope {

    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }
}

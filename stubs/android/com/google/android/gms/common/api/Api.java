package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Api: names an API that a GoogleApiClient asks for.
 */
public final class Api {
}

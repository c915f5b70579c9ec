package com.ixmemex.sdk.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ixmemex.sdk.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 43;
  public static final String VERSION_NAME = "1.6.15";
  // Fields from build type: release
  public static final String API_CHECKOUT_ENDPOINT_PRODUCTION = "https://pg.ixmemex.com/checkout/v1/checkouts";
  public static final String API_CHECKOUT_ENDPOINT_SANDBOX = "https://pg-sandbox.ixmemex.com/checkout/v1/checkouts";
  public static final String API_PAYMENTS_ENDPOINT_PRODUCTION = "https://pg.ixmemex.com/payments/v1";
  public static final String API_PAYMENTS_ENDPOINT_SANDBOX = "https://pg-sandbox.ixmemex.com/payments/v1";
}

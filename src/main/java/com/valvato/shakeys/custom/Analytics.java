/*
 * Turns screen views and sale hits into Log.i lines under one tag. A screen is logged by the
 * activity's simple class name, and each hit's fields are joined with spaces in parameter order.
 */
package com.valvato.shakeys.custom;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the outside analytics service: the hits that the app sends are only logged.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    public static void start(Context context, Activity activity) {
        // activity must not be null, because its class is read.
        Log.i(TAG, "screen " + activity.getClass().getSimpleName());
    }

    public static class GAnalytics {
        public static void GASendItem(Context context, String transactionId, String name, String sku,
                                      String category, double price, long quantity, String currency) {
            // Example: price 99.5 and quantity 2 log as "99.5 x2"; the double is printed in Java's
            // default form.
            Log.i(TAG, "item " + transactionId + " " + name + " " + sku + " " + category + " "
                    + price + " x" + quantity + " " + currency);
        }

        public static void GASendTransasction(Context context, String transactionId, String affiliation,
                                              double revenue, double tax, double shipping, String currency) {
            Log.i(TAG, "transaction " + transactionId + " " + affiliation + " " + revenue + " "
                    + tax + " " + shipping + " " + currency);
        }
    }
}

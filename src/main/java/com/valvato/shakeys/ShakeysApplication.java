/*
 * Reads and writes two private SharedPreferences files: ints by key in one, Strings by key in the
 * other, with the PREFS_ constants as the keys callers pass. A missing int reads as 0 and a
 * missing String as "", so a key never written looks the same as a stored zero or empty value.
 * Writes use apply(), which updates the in-memory values at once and saves to disk in the
 * background.
 */
package com.valvato.shakeys;

import android.app.Application;
import android.content.Context;

/**
 * The app's preferences. Callers make a new instance, so every call works from the Context it is given.
 */
public class ShakeysApplication extends Application {
    private static final String PREFS = "ShakeysPrefs";
    private static final String LAST_PREFS = "ShakeysLastPrefs";

    public static final String PREFS_LAST_UPDATE = "LastUpdate";
    public static final String PREFS_PREV_VERSION = "PrevVersion";
    public static final String PREFS_DELIVERY_TYPE = "DeliveryType";
    public static final String PREFS_USER_TYPE = "UserType";
    public static final String PREFS_FREE_PIZZA = "FreePizza";
    public static final String PREFS_FREE_PIZZA_POP = "FreePizzaPop";
    public static final String PREFS_GET_A_CARD = "GetACard";

    public int getFromPrefs(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public void saveToPrefs(Context context, String key, int value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public String getFromLastPref(Context context, String key) {
        return context.getSharedPreferences(LAST_PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public void saveToLastPref(Context context, String key, String value) {
        context.getSharedPreferences(LAST_PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}

/*
 * The SDK's own key-value store, kept in the app's shared preferences.
 */
package com.zaldetra.funnysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps one private preferences file that holds string values only, and every instance reads and
 * writes that same named file.
 */
public class SharePreference {

    private static final String NAME = "com.zaldetra.funnysdk.preference";

    private final SharedPreferences preferences;

    public SharePreference(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getStrData(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void saveData(String key, String value) {
        // apply writes to disk in the background, and a read right after saving already sees the
        // new value in memory.
        preferences.edit().putString(key, value).apply();
    }
}

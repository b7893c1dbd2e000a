/*
 * Wraps one app-private SharedPreferences file, chosen by name in the constructor, for reading and
 * writing string values.
 */
package com.android.rwconnectlib.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One private preferences file; getString gives null for a key never saved.
 */
public class PreferenceStore {

    /**
     * A file name callers can pass to the constructor.
     */
    public static final String DEFAULT_PREFS = "rw_connect_prefs";

    private final SharedPreferences preferences;

    public PreferenceStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a getString right
        // after sees the new value, but a failed disk write is not reported.
        preferences.edit().putString(key, value).apply();
    }
}

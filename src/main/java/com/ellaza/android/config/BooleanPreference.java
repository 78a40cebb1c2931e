/*
 * Reads and writes one boolean under its key in the private shared preferences file navi_settings,
 * using GlobalUtil's context on each call. IntPreference and StringPreference reuse FILE and
 * prefs(), so all these settings share that one file.
 */
package com.ellaza.android.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

/**
 * A boolean setting in the app's settings file.
 */
public class BooleanPreference {
    static final String FILE = "navi_settings";
    private final String key;
    private final boolean defaultValue;

    public BooleanPreference(String key, boolean defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    static SharedPreferences prefs() {
        return GlobalUtil.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public boolean get() {
        return prefs().getBoolean(key, defaultValue);
    }

    public void set(boolean value) {
        // apply() writes to disk in the background, but get() sees the new value at once.
        prefs().edit().putBoolean(key, value).apply();
    }
}

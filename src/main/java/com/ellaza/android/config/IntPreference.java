/*
 * Works like BooleanPreference for an int and reuses its prefs(), so the value lives in
 * navi_settings, and get returns defaultValue until set is called.
 */
package com.ellaza.android.config;

/**
 * A number setting in the app's settings file.
 */
public class IntPreference {
    private final String key;
    private final int defaultValue;

    public IntPreference(String key, int defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public int get() {
        return BooleanPreference.prefs().getInt(key, defaultValue);
    }

    public void set(int value) {
        BooleanPreference.prefs().edit().putInt(key, value).apply();
    }
}

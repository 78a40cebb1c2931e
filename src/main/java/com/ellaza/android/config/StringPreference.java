/*
 * Works like BooleanPreference for text, in the same navi_settings file through prefs(); get
 * returns defaultValue, which may be null, until a value is stored.
 */
package com.ellaza.android.config;

/**
 * A text setting in the app's settings file.
 */
public class StringPreference {
    private final String key;
    private final String defaultValue;

    public StringPreference(String key, String defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String get() {
        return BooleanPreference.prefs().getString(key, defaultValue);
    }

    public void set(String value) {
        BooleanPreference.prefs().edit().putString(key, value).apply();
    }
}

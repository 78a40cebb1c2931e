package com.ellaza.android.config;

public class ScreenFlags {
    /** Keep the screen on (and full screen) while the app is in front. */
    public static final BooleanPreference keepScreenOn = new BooleanPreference("screen_on", false);
}

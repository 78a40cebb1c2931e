package com.ellaza.android.preferences;

import com.ellaza.android.config.BooleanPreference;
import com.ellaza.android.config.ScreenFlags;

/**
 * The guidance settings the "more" popup switches.
 */
public class SettingPreferences {
    /** Keep the screen on: the same setting MainActivity reads. */
    public static final BooleanPreference SCREEN_ON = ScreenFlags.keepScreenOn;
    public static final BooleanPreference ROTATE_MAP = new BooleanPreference("rotate_map", false);
    public static final BooleanPreference SMART_ZOOM = new BooleanPreference("smart_zoom", true);
    public static final BooleanPreference ONLINE_SERVICE = new BooleanPreference("online_service", true);
}

package com.ellaza.android.preferences;

import com.ellaza.android.AppConfig;
import com.ellaza.android.config.BooleanPreference;
import com.ellaza.android.config.IntPreference;
import com.ellaza.android.config.ScreenFlags;
import com.ellaza.android.config.StringPreference;

/**
 * The map and guidance settings (the map settings page, the guide page's "more" popup).
 */
public class SettingPreferences {
    /** Keep the screen on: the same setting MainActivity reads. */
    public static final BooleanPreference SCREEN_ON = ScreenFlags.keepScreenOn;
    public static final BooleanPreference ROTATE_MAP = new BooleanPreference("rotate_map", false);
    /** Zoom the map in and out by the speed and the next turn while guiding. */
    public static final BooleanPreference SMART_ZOOM = new BooleanPreference("smart_zoom", true);
    public static final BooleanPreference ONLINE_SERVICE = new BooleanPreference("online_service", true);
    /** Show the zoom buttons on the map. */
    public static final BooleanPreference ZOOM_VIEW = new BooleanPreference("zoom_view", true);
    /** AppConfig.FONT_SIZE_*. */
    public static final IntPreference MAP_FONT_SIZE = new IntPreference("map_font_size", AppConfig.FONT_SIZE_STANDARD);
    /** AppConfig.MAP_COLOR_*. */
    public static final IntPreference MAP_COLOR = new IntPreference("map_color", AppConfig.MAP_COLOR_BROWN);
    /** The POI category the map shows, or "" for none. */
    public static final StringPreference POI_CATEGORY = new StringPreference("poi_category", "");
}

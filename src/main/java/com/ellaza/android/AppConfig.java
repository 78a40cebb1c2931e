package com.ellaza.android;

/**
 * Application-wide state flags.
 */
public class AppConfig {
    /** True between MainActivity.onCreate and onDestroy. */
    public static boolean mainActivityCreated;
    /** Set when the modules have started and the map page is shown. */
    public static boolean initFinished;
    /** The map font sizes (SettingPreferences.MAP_FONT_SIZE), the map's label size in points. */
    public static final int FONT_SIZE_STANDARD = 10;
    public static final int FONT_SIZE_LARGE = 12;
    public static final int FONT_SIZE_SMALL = 8;
    /** The map colours (SettingPreferences.MAP_COLOR): the blue and the brown style sheet. */
    public static final int MAP_COLOR_BLUE = 1001;
    public static final int MAP_COLOR_BROWN = 1002;
    /** Set by CoreModule once the engine logic is initialised. */
    public static boolean isNaviInitialized;
    /** True while an SDK activity is resumed. */
    public static boolean isRunning;
    /** The navigation settings' defaults (UserNaviSettingModel): colour mode, map font size. */
    public static final int DEFAULT_COLOR_MODE = 1002;
    public static final int DEFAULT_MAP_FONT_SIZE = 10;
    /** Route limit kinds (height, width, weight, axle weight, time) as route limit settings hold them. */
    public static final int HEIGHT_LIMIT_FLAG = 1;
    public static final int WIDTH_LIMIT_FLAG = 2;
    public static final int WEIGHT_LIMIT_FLAG = 4;
    public static final int AXLE_WEIGHT_LIMIT_FLAG = 8;
    public static final int POLICY_LIMIT_FLAG = 16;
}

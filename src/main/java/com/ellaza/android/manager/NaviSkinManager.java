package com.ellaza.android.manager;

/**
 * The skin of the navigation's dialogs: night colours while the map is in night mode.
 */
public class NaviSkinManager {
    public static final int SKIN_DAY = 0, SKIN_NIGHT = 1;
    private static final NaviSkinManager INSTANCE = new NaviSkinManager();

    public static NaviSkinManager getInstance() {
        return INSTANCE;
    }

    public int getSkin() {
        return DayNightManager.getInstance().isNight() ? SKIN_NIGHT : SKIN_DAY;
    }
}
